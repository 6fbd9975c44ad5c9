/*
 * Calls the XPathAsc functions on the test model and ECU properties, each with a CurrentContext
 * around the model's root. Helpers load a model with a properties file or with Properties written
 * to a temporary file. They also turn returned values into text values or node paths. ECU
 * properties are read by the ecu: XPath functions through the static ECUConfigContext, so setUp
 * loads them before each test.
 */
package eb.tresos.xpathasc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.datamodel2.api.model.xpath.AbstractXPathFunctions;
import dreisoft.tresos.datamodel2.api.model.xpath.CurrentContext;
import dreisoft.tresos.guidedconfig.api.context.ECUConfigContext;
import dreisoft.tresos.lib2.api.log.APIInvalidOperationException;

import eb.tresos.xpathasc.property.DataTypeProperties;
import eb.tresos.xpathasc.property.parameter.AlignmentType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.NodeList;

/**
 * The functions of the plug-in, called as the Studio calls them: with the context of the model's root node.
 */
public class XPathAscTest
{
    /**
     * Context of model.xml's root with ecu.properties, rebuilt before each test.
     */
    private CurrentContext m_context;

    /**
     * Loads the ECU properties before the model; both names are relative to src/test/resources.
     */
    static CurrentContext load(String model, String properties) throws IOException
    {
        ECUConfigContext.load(new File("src/test/resources/" + properties));
        return new CurrentContext(DCtxt.load(new File("src/test/resources/" + model)));
    }

    /** @return the context of model.xml's root, with the given ECU properties */
    static CurrentContext load(Properties properties) throws IOException
    {
        // The properties go through a temporary file because ECUConfigContext.load takes a file;
        // it is deleted when the JVM exits.
        File file = Files.createTempFile("ecu", ".properties").toFile();
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        }
        ECUConfigContext.load(file);
        return new CurrentContext(DCtxt.load(new File("src/test/resources/model.xml")));
    }

    /** @return the string values of the items of a returned list */
    static List<String> values(Object list)
    {
        List<String> values = new ArrayList<>();
        // The returned value is cast to NodeList, so any other return type fails with
        // ClassCastException; text is not trimmed.
        for (int i = 0; i < ((NodeList) list).getLength(); i++) {
            values.add(((NodeList) list).item(i).getTextContent());
        }
        return values;
    }

    /** @return the paths of the nodes of a returned node set */
    static List<String> paths(Object nodeSet)
    {
        List<String> paths = new ArrayList<>();
        // Paths come from DCtxt.getPath, by SHORT-NAME where present, for example
        // /CanIf/CanIfRxPdu_0.
        for (DCtxt node : AbstractXPathFunctions.toDCtxts(null, nodeSet)) {
            paths.add(node.getPath());
        }
        return paths;
    }

    @Before
    public void setUp() throws IOException
    {
        m_context = load("model.xml", "ecu.properties");
    }

    private DCtxt node(String expression)
    {
        // Gives the first node selected from the root, or null when the expression selects none or
        // gives no node set.
        return m_context.getDCtxt().xpath.get(expression);
    }

    @Test
    public void apiFunctionNameIsThePropertyOrTheImplicitName() throws Exception
    {
        // PduR calling CanIf's Transmit is expected to take the name CanIf_Send from a property;
        // CanIf calling PduR's RxIndication has none and gets a name built from callee, caller and
        // API, PduR_CanIfRxIndication.
        assertEquals("CanIf_Send", XPathAsc.getApiFunctionName(m_context, "PduR", "CanIf", "Transmit"));
        assertEquals("PduR_CanIfRxIndication", XPathAsc.getApiFunctionName(m_context, "CanIf", "PduR", "RxIndication"));
    }

    @Test
    public void arrayAlignments() throws Exception
    {
        // Three alignments 1, 2 and 4 with thresholds empty, 4 and 8: without an index 4 is
        // expected and index 1 gives 2; the index may arrive as an XPath double, so 2.0 picks
        // threshold 8, and index 3 is one past the end.
        assertEquals(4L, XPathAsc.getArrayAlignment(m_context));
        assertEquals(2L, XPathAsc.getArrayAlignment(m_context, 1));
        assertEquals(Arrays.asList("1", "2", "4"), values(XPathAsc.getArrayAlignments(m_context)));
        assertEquals(8L, XPathAsc.getArrayAlignmentThreshold(m_context, 2.0));
        assertEquals(Arrays.asList("", "4", "8"), values(XPathAsc.getArrayAlignmentThresholds(m_context)));
        assertEquals(3, XPathAsc.getNumberOfArrayAlignments(m_context));
        try {
            XPathAsc.getArrayAlignment(m_context, 3);
            fail();
        } catch (APIInvalidOperationException ex) {
            // The message names the function and the rejected index.
            assertEquals("asc:getArrayAlignment(): index 3 is out of range", ex.getMessage());
        }
    }

    @Test
    public void structAlignments() throws Exception
    {
        // One struct alignment, 8, with an empty threshold; index -1 is expected to be out of
        // range as well.
        assertEquals(8L, XPathAsc.getStructAlignment(m_context));
        assertEquals(8L, XPathAsc.getStructAlignment(m_context, 0));
        assertEquals(Arrays.asList("8"), values(XPathAsc.getStructAlignments(m_context)));
        assertEquals(Arrays.asList(""), values(XPathAsc.getStructAlignmentThresholds(m_context)));
        assertEquals(1, XPathAsc.getNumberOfStructAlignments(m_context));
        try {
            XPathAsc.getStructAlignmentThreshold(m_context, -1);
            fail();
        } catch (APIInvalidOperationException ex) {
            assertEquals("asc:getStructAlignmentThreshold(): index -1 is out of range", ex.getMessage());
        }
    }

    @Test
    public void variantsOfAMasterAndTheVariantNameOfASlave() throws Exception
    {
        // The master lists its variants separated by spaces with a trailing space and has no
        // variant name; slave.xml is expected to be the reverse.
        assertEquals("Left Right ", XPathAsc.getVariants(m_context));
        assertEquals("", XPathAsc.getVariantName(m_context));
        CurrentContext slave = load("slave.xml", "ecu.properties");
        assertEquals("Left", XPathAsc.getVariantName(slave));
        assertEquals("", XPathAsc.getVariants(slave));
    }

    @Test
    public void configSignatureIsIndependentOfTheNodesOrder() throws Exception
    {
        // getReturnValue wraps the list as a function result; reversing it must leave the
        // signature unchanged, while dropping the first node must change it.
        List<DCtxt> nodes = m_context.getDCtxt().xpath.getAll("as:modconf('CanIf')//*");
        Object signature = XPathAsc.getConfigSignature(m_context, AbstractXPathFunctions.getReturnValue(m_context, nodes));
        Collections.reverse(nodes);
        assertEquals(signature, XPathAsc.getConfigSignature(m_context, AbstractXPathFunctions.getReturnValue(m_context, nodes)));
        nodes.remove(0);
        assertNotEquals(signature, XPathAsc.getConfigSignature(m_context, AbstractXPathFunctions.getReturnValue(m_context, nodes)));
    }

    @Test
    public void dataTypeSizeAndAlignment() throws Exception
    {
        // Sizes and alignments come from the ECU properties: Std_ReturnType is expected at 1 byte
        // and Frame at 12 bytes aligned at 4; uint8 without an alignment and float64 without a
        // size give null.
        assertEquals(4L, XPathAsc.getDataTypeSize(m_context, "uint32"));
        assertEquals(1L, XPathAsc.getDataTypeSize(m_context, "Std_ReturnType"));
        assertEquals(2L, XPathAsc.getDataTypeAlignment(m_context, "unsigned uint16"));
        assertEquals(12L, XPathAsc.getDataTypeSize(m_context, "Frame"));
        assertEquals(4L, XPathAsc.getDataTypeAlignment(m_context, "Frame"));
        assertNull(XPathAsc.getDataTypeAlignment(m_context, "uint8"));
        assertNull(XPathAsc.getDataTypeSize(m_context, "float64"));
    }

    @Test
    public void dataTypeThatDerivesFromItselfHasNoSize() throws Exception
    {
        // A type defined in terms of itself is expected to yield null, so the lookup must stop on
        // the cycle.
        assertNull(XPathAsc.getDataTypeSize(m_context, "Loop"));
    }

    @Test
    public void alignmentsWithAndWithoutThreshold()
    {
        // Items are comma-separated; 16->8 is read as threshold 16 then alignment 8, a bare number
        // has no threshold, a non-number like wide has a null alignment, and an empty string gives
        // no items.
        List<AlignmentType> alignments = new DataTypeProperties().getComplexAlignments("2, 16->8, wide");
        assertEquals(3, alignments.size());
        assertEquals(Long.valueOf(2), alignments.get(0).alignment);
        assertNull(alignments.get(0).alignmentThreshold);
        assertEquals(Long.valueOf(8), alignments.get(1).alignment);
        assertEquals(Long.valueOf(16), alignments.get(1).alignmentThreshold);
        assertNull(alignments.get(2).alignment);
        assertEquals(0, new DataTypeProperties().getComplexAlignments("").size());
    }

    @Test
    public void endiannessIsTheCpuByteorder() throws Exception
    {
        // LE is expected from the CPU byte order in ecu.properties.
        assertEquals("LE", XPathAsc.getEndianness(m_context));
    }

    @Test
    public void handleIdPolicyVersionIsThePropertyOrAutosar40() throws Exception
    {
        // CanIf has the property set to AUTOSAR32; PduR has none and falls back to AUTOSAR40.
        assertEquals("AUTOSAR32", XPathAsc.getHandleIDPolicyVersion(m_context, "CanIf"));
        assertEquals("AUTOSAR40", XPathAsc.getHandleIDPolicyVersion(m_context, "PduR"));
    }

    @Test
    public void includesOfTheCallerOrOfAllCallers() throws Exception
    {
        // PduR is expected to get CanIf.h and CanIf_Cbk.h; CanTp has no list of its own and gets
        // the list for all callers, CanIf.h; the Tp service gets an empty list.
        assertEquals(Arrays.asList("CanIf.h", "CanIf_Cbk.h"),
                values(XPathAsc.getIncludes(m_context, "PduR", "CanIf", "ForUpperLayer", "If")));
        assertEquals(Arrays.asList("CanIf.h"), values(XPathAsc.getIncludes(m_context, "CanTp", "CanIf", "ForUpperLayer", "If")));
        assertEquals(Collections.emptyList(), values(XPathAsc.getIncludes(m_context, "PduR", "CanIf", "ForUpperLayer", "Tp")));
    }

    @Test
    public void layerSupport() throws Exception
    {
        assertEquals("OPTIONAL", XPathAsc.getLayerServiceSupport(m_context, "CanIf", "ForLowerLayer", "If"));
        assertEquals("UNSUPPORTED", XPathAsc.getLayerServiceSupport(m_context, "CanIf", "ForLowerLayer", "Tp"));
        assertEquals("OPTIONAL", XPathAsc.getLayerSupport(m_context, "CanIf", "ForLowerLayer"));
        assertEquals("MANDATORY", XPathAsc.getInterfaceSupport(m_context, "CanIf", "If"));
        // PduR lacks layerServiceSupport, which is mandatory, so the call must throw and name it.
        try {
            XPathAsc.getLayerServiceSupport(m_context, "PduR", "ForLowerLayer", "If");
            fail();
        } catch (APIInvalidOperationException ex) {
            assertEquals("Mandatory property not found: layerServiceSupport", ex.getMessage());
        }
    }

    @Test
    public void apiFeatureSupportIsThePropertyOrUnsupported() throws Exception
    {
        // The provided feature has a property, Optional; the required one has none and falls back
        // to Unsupported, mixed case unlike the layer values.
        assertEquals("Optional", XPathAsc.getProvidedApiFeatureSupport(m_context, "CanIf", "ForUpperLayer", "CancelTransmit"));
        assertEquals("Unsupported", XPathAsc.getRequiredApiFeatureSupport(m_context, "CanIf", "ForUpperLayer", "CancelTransmit"));
    }

    @Test
    public void pduPathAndThePdusThatPointToTheSamePdu() throws Exception
    {
        // The index 1 is expected to appear as the predicate on as:modconf('CanIf').
        assertEquals("as:modconf('CanIf')[1]/CanIfRxPduCfg/PduRef",
                XPathAsc.getXPathPduRef(m_context, "ForUpperLayer", "CanIf", "If", "Rx", 1));
        // Given PduR's source PDU reference, only CanIf's Rx PDU whose reference points to the
        // same PDU is expected back.
        Object pdus = XPathAsc.getPdus(m_context, "CanIf", "ForUpperLayer", "If", "Rx", 1,
                AbstractXPathFunctions.getReturnValue(m_context, node("as:modconf('PduR')/PduRSrcPdu/PduRSrcPduRef")));
        assertEquals(Arrays.asList("/CanIf/CanIfRxPdu_0/PduRef"), paths(pdus));
    }

    @Test
    public void pduIds() throws Exception
    {
        // The Tx id path is relative to the reference node.
        assertEquals("../PduId", XPathAsc.getXPathPduId(m_context, "ForUpperLayer", "CanIf", "If", "Tx"));
        DCtxt valid = node("as:modconf('CanIf')/CanIfRxPduCfg[1]/PduRef");
        DCtxt invalid = node("as:modconf('CanIf')/CanIfRxPduCfg[2]/PduRef");
        // The first Rx PDU is expected to carry id 3 and be valid, the second to be invalid.
        assertEquals(3L, XPathAsc.getPduId(m_context, "CanIf", "ForUpperLayer", "If", "Rx", valid));
        assertEquals(Boolean.TRUE, XPathAsc.isPduIdValid(m_context, "CanIf", "ForUpperLayer", "If", "Rx", valid));
        assertEquals(Boolean.FALSE, XPathAsc.isPduIdValid(m_context, "CanIf", "ForUpperLayer", "If", "Rx", invalid));
    }

    @Test
    public void genericNodes() throws Exception
    {
        // RxPdus gives two nodes named by SHORT-NAME; TxPdus gives an empty set rather than an
        // error.
        assertEquals(Arrays.asList("/CanIf/CanIfRxPdu_0", "/CanIf/CanIfRxPdu_1"),
                paths(XPathAsc.getNodesFromAbsXPathGeneric(m_context, "CanIf", "RxPdus", 1)));
        assertEquals(Collections.emptyList(), paths(XPathAsc.getNodesFromAbsXPathGeneric(m_context, "CanIf", "TxPdus", 1)));
    }

    @Test
    public void platformSignatureFromTheAlignments()
    {
        // 1 << 31, then log2 of each alignment: struct 8 at bit 27, array 4 at 24, uint16 2 at 11, sint16 2 at 8,
        // uint32 4 at 3, sint32 4 at 0; uint8 and sint8 fall back to the size of char, 1
        assertEquals(0x9A000912L, XPathAsc.getPlatformSignature(m_context));
    }

    @Test
    public void shortNameByPathOrNode() throws Exception
    {
        // A path string and a node set are both accepted; a node without SHORT-NAME gives an empty
        // name, and a path selecting nothing throws.
        assertEquals("CanIfRxPdu_1", XPathAsc.getShortName(m_context, "as:modconf('CanIf')/CanIfRxPduCfg[2]"));
        // getReturnValue wraps the one node as a function result, so a node set is passed instead
        // of a path.
        Object node = AbstractXPathFunctions.getReturnValue(m_context, Arrays.asList(node("as:modconf('CanIf')/*[1]")));
        assertEquals("CanIfRxPdu_0", XPathAsc.getShortName(m_context, node));
        assertEquals("", XPathAsc.getShortName(m_context, "as:modconf('CanIf')/CanIfGeneral"));
        try {
            XPathAsc.getShortName(m_context, "as:modconf('CanIf')/CanIfTxPduCfg");
            fail();
        } catch (APIInvalidOperationException ex) {
            assertEquals("asc:getShortName(): node not found", ex.getMessage());
        }
    }

    @Test
    public void adjacentLayerCheck() throws Exception
    {
        // CanIf to PduR is expected valid, giving the empty string and TRUE; PduR to Com reports
        // ModuleConfigName and gives FALSE.
        assertEquals("", XPathAsc.isAdjacentLayerValid(m_context, "CanIf", "PduR"));
        assertEquals(Boolean.TRUE, XPathAsc.isPropertyFileValid(m_context, "CanIf", "PduR"));
        assertEquals("ModuleConfigName", XPathAsc.isAdjacentLayerValid(m_context, "PduR", "Com"));
        assertEquals(Boolean.FALSE, XPathAsc.isPropertyFileValid(m_context, "PduR", "Com"));
    }

    @Test
    public void writeToFileAppendsALine() throws Exception
    {
        File file = Files.createTempFile("xpathasc", ".txt").toFile();
        file.deleteOnExit();
        // Each call appends one line; empty text is expected to add nothing, so the file ends with
        // two lines.
        XPathAsc.writeToFile(file.getPath(), "first");
        XPathAsc.writeToFile(file.getPath(), "second");
        XPathAsc.writeToFile(file.getPath(), "");
        assertEquals(Arrays.asList("first", "second"), Files.readAllLines(file.toPath()));
    }

    @Test
    public void vendorIdAndApiInfixOfABswImplementation() throws Exception
    {
        // The implementation path is expected to give vendor id 1 and infix Eb; /EB gives a null
        // id, and a missing node an empty infix.
        assertEquals(1L, XPathAsc.getVendorId(m_context, "/EB/CanIf_Impl"));
        assertEquals("Eb", XPathAsc.getVendorApiInfix(m_context, "/EB/CanIf_Impl"));
        assertNull(XPathAsc.getVendorId(m_context, "/EB"));
        assertEquals("", XPathAsc.getVendorApiInfix(m_context, "/EB/Missing"));
    }
}
