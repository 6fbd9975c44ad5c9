/*
 * Checks the plug-in location functions in two ways. One test runs the launcher's main on the
 * sample model, ECU properties and plug-in folder, and compares what it prints with the expected
 * output. The other loads ECU properties and then asks for the module ids of given module
 * descriptions.
 */
package eb.tresos.xpathasc;

import static org.junit.Assert.assertEquals;

import dreisoft.tresos.guidedconfig.api.context.ECUConfigContext;
import dreisoft.tresos.launcher2.api.module.ModuleDescription;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

import stubs.StudioLauncher;

/**
 * The plug-in location functions, through the launcher that plays the Studio's part on the sample.
 */
public class PluginLocationTest
{
    @Test
    public void pluginFolderByModuleNameOrId() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // System.out is swapped for an autoflushing stream into a buffer so the launcher's printed
        // lines can be compared; the finally block restores it even when main throws.
        System.setOut(new PrintStream(out, true));
        try {
            // Arguments are the classes folder, the model, the ECU properties and the plug-in
            // folder, then the expressions; each expression is printed followed by its result.
            StudioLauncher.main(new String[] {"target/classes", "stubs/sample/model.xml", "stubs/sample/ecu.properties",
                    "stubs/sample/plugins", "asc:getPluginLocationByName('Can')",
                    "asc:getPluginLocationById('CanIf_TS_T2D36M1I0R0')", "asc:getPluginLocationByName('Com')"});
        } finally {
            System.setOut(stdout);
        }
        String plugins = new File("stubs/sample/plugins").getAbsolutePath();
        // Each result is indented by two spaces; Com is expected to resolve to nothing, so its
        // line is only the indent, which split keeps because it is not empty, and \R matches any
        // line break.
        assertEquals(Arrays.asList("asc:getPluginLocationByName('Can')", "  " + plugins + File.separator + "Can_TS_T2D36M1I0R0",
                "asc:getPluginLocationById('CanIf_TS_T2D36M1I0R0')", "  " + plugins + File.separator + "CanIf_TS_T2D36M1I0R0",
                "asc:getPluginLocationByName('Com')", "  "), Arrays.asList(out.toString().split("\\R")));
    }

    @Test
    public void moduleIdsOfTheModuleDescriptionsBeforeTheAttributes() throws Exception
    {
        ECUConfigContext.load(new File("stubs/sample/ecu.properties"));
        // A single module description is expected to yield just its own id.
        assertEquals(Arrays.asList("Com_TS_T2D36M1I0R0"),
                XPathAsc.getAllModuleIdsFromConfiguration(Arrays.asList(new ModuleDescription("Com_TS_T2D36M1I0R0"))));
    }
}
