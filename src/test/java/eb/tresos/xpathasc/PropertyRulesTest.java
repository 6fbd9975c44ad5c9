/*
 * Tests three rules about ECU properties. The first is how a name template with fallbacks resolves
 * against properties. The second is the order of support values. The third is which property the
 * adjacent-layer check reports when one property of the test resource is changed or removed.
 */
package eb.tresos.xpathasc;

import static org.junit.Assert.assertEquals;

import dreisoft.tresos.datamodel2.api.model.xpath.CurrentContext;

import eb.tresos.xpathasc.adapter.ScalarPropertyRepositoryAdapter;
import eb.tresos.xpathasc.property.impl.AbstractPropertyAccessor;
import eb.tresos.xpathasc.property.impl.PropertyNameTemplateParser;
import eb.tresos.xpathasc.property.impl.PropertySemantics;
import eb.tresos.xpathasc.property.parameter.Module;
import eb.tresos.xpathasc.property.parameter.Name;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/**
 * The rules of the ECU properties that describe the adjacent layers.
 */
public class PropertyRulesTest
{
    /**
     * Prefix of every CanIf adjacent-layer property that assertInvalid edits.
     */
    private static final String CANIF = "CanIf.AdjacentLayerConfig.";

    @Test
    public void newestVersionThenShorterNamesThenTheDefault() throws Exception
    {
        // Given the default template first, then V1 and V2; the assertions expect V2 to win over
        // V1, a shorter name such as M.Api.V1 to serve when no full name matches, and the default
        // to serve when nothing matches.
        AbstractPropertyAccessor accessor = PropertyNameTemplateParser.parseOptionalWithDefault(PropertySemantics.API_NAME,
                "<module>_<name>", "<module>.Api.V1.<name>", "<module>.Api.V2.<name>");
        Properties properties = new Properties();
        properties.setProperty("M.Api.V1.Read", "v1");
        properties.setProperty("M.Api.V2.Read", "<module>_v2<name>");
        properties.setProperty("M.Api.V1", "v1any");
        ScalarPropertyRepositoryAdapter repository = new ScalarPropertyRepositoryAdapter(XPathAscTest.load(properties));
        // The V2 value is itself a template: its module and name placeholders expand to M and
        // Read, giving M_v2Read.
        assertEquals("M_v2Read", accessor.evaluator().param(Module.from("M")).param(Name.from("Read")).evaluate(repository));
        // There is no V2 or V1 property for Write, so the shorter M.Api.V1 gives v1any.
        assertEquals("v1any", accessor.evaluator().param(Module.from("M")).param(Name.from("Write")).evaluate(repository));
        // Nothing is set for module N, so the default template gives N_Read.
        assertEquals("N_Read", accessor.evaluator().param(Module.from("N")).param(Name.from("Read")).evaluate(repository));
    }

    @Test
    public void supportOrderIsMandatoryOptionalUnsupportedThenOthers()
    {
        List<String> supports = new ArrayList<>(Arrays.asList("OPTIONAL", "mandatory", null, "B", "UNSUPPORTED", "A"));
        Collections.sort(supports, XPathAsc.SUPPORT_TYPE_COMPARATOR);
        // Collections.sort is stable, so B staying before A shows that other values keep their
        // input order; null sorts first, and lower-case mandatory still ranks last, after
        // OPTIONAL.
        assertEquals(Arrays.asList(null, "B", "A", "UNSUPPORTED", "OPTIONAL", "mandatory"), supports);
    }

    @Test
    public void adjacentLayerCheckNamesTheFirstInvalidProperty() throws Exception
    {
        // Each case edits one property and expects a reported name, which may be spelled unlike
        // the key, as HandleIdPolicyVersion is for HandleIDPolicyVersion; for example 1CanIf is
        // expected to make ModuleConfigName invalid.
        assertInvalid("ModuleConfigName", "ModuleConfigName", "1CanIf");
        assertInvalid("HandleIdPolicyVersion", "HandleIDPolicyVersion", "AUTOSAR21");
        assertInvalid("LayerServiceSupport", "LayerServiceSupport.V1.Tp", null);
        assertInvalid("LayerServiceSupport", "LayerServiceSupport.V1.Tp", "SOMETIMES");
        assertInvalid("IncludeFileNames", "IncludeFileNames.V1.If.ForUpperLayer.PduR", "CanIf.h, CanIf.c");
        assertInvalid("AbsXpathPduRef", "AbsXPathPduRef.V1", null);
        assertInvalid("RelXpathPduId", "RelXPathPduId.V1", null);
        // an unsupported layer needs none of them
        assertInvalid("", "IncludeFileNames.V1.Tp", "CanIf.c");
    }

    /**
     * The resource is read anew on each call, so earlier edits never carry over; a null value
     * removes the property instead of setting it.
     */
    private static void assertInvalid(String expected, String property, String value) throws Exception
    {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream("src/test/resources/ecu.properties")) {
            properties.load(in);
        }
        if (value == null) {
            properties.remove(CANIF + property);
        } else {
            properties.setProperty(CANIF + property, value);
        }
        CurrentContext context = XPathAscTest.load(properties);
        // The property key is the failure message, so a failing case names the edit that broke it.
        assertEquals(property, expected, XPathAsc.isAdjacentLayerValid(context, "CanIf", "PduR"));
    }
}
