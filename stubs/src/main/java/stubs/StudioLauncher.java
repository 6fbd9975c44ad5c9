// Plays EB tresos Studio's part; a stand-in, not the product. It starts an embedded Equinox framework that gives the
// stand-in's dreisoft.tresos packages to the bundles, installs and starts the Eclipse runtime bundles on its class path,
// the plug-in's bundle and the module plug-ins of the plug-in folders, registers the plug-in's XPathAsc functions as the
// XPath's asc: functions, and prints the value of each expression, evaluated from the root of the model.
package stubs;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.datamodel2.api.model.XPath;
import dreisoft.tresos.datamodel2.api.model.xpath.AbstractXPathFunctions;
import dreisoft.tresos.datamodel2.api.model.xpath.CurrentContext;
import dreisoft.tresos.guidedconfig.api.context.ECUConfigContext;
import dreisoft.tresos.lib2.api.log.APIInvalidOperationException;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public final class StudioLauncher
{
    private static final String STUB_PACKAGES = String.join(",",
            "dreisoft.tresos.datamodel2.api.model",
            "dreisoft.tresos.datamodel2.api.model.xpath",
            "dreisoft.tresos.guidedconfig.api.context",
            "dreisoft.tresos.launcher2.api.module",
            "dreisoft.tresos.lib2.api.internal",
            "dreisoft.tresos.lib2.api.log",
            "dreisoft.tresos.lib2.api.util",
            "dreisoft.tresos.lib2.util",
            "dreisoft.tresos.lib2.util.eclipse",
            "dreisoft.tresos.tresosdb.api.model",
            "dreisoft.tresos.tresosdb.api.model.v2.autosartoplevelstructure",
            "dreisoft.tresos.tresosdb.api.model.v2.bswmoduletemplate.bswimplementation");

    /**
     * @param args the plug-in's bundle folder or jar, the model's XML file, the ECU properties file, the plug-in folders
     *        (separated by the path separator), then the XPath expressions
     */
    public static void main(String[] args) throws Exception
    {
        if (args.length < 4) {
            System.err.println("usage: StudioLauncher PLUGIN MODEL.xml ECU.properties PLUGIN_FOLDERS EXPRESSION...");
            System.exit(2);
        }
        Map<String, String> config = new HashMap<>();
        config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString());
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, STUB_PACKAGES);
        Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
        framework.start();
        try {
            BundleContext context = framework.getBundleContext();
            List<Bundle> bundles = new ArrayList<>();
            Enumeration<URL> manifests = StudioLauncher.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
            while (manifests.hasMoreElements()) {
                URL manifest = manifests.nextElement();
                String name;
                try (InputStream in = manifest.openStream()) {
                    name = new Manifest(in).getMainAttributes().getValue(Constants.BUNDLE_SYMBOLICNAME);
                }
                if ("jar".equals(manifest.getProtocol()) && name != null
                        && !name.split(";")[0].trim().equals(framework.getSymbolicName())) {
                    String jar = manifest.getPath();
                    bundles.add(context.installBundle("reference:" + jar.substring(0, jar.indexOf("!/"))));
                }
            }
            Bundle plugin = context.installBundle("reference:" + new File(args[0]).toURI());
            bundles.add(plugin);
            for (String folder : args[3].split(File.pathSeparator)) {
                File[] modules = new File(folder).listFiles();
                for (File module : modules == null ? new File[0] : modules) {
                    if (module.getName().endsWith(".jar") || new File(module, "META-INF/MANIFEST.MF").isFile()) {
                        bundles.add(context.installBundle("reference:" + module.toURI()));
                    }
                }
            }
            for (Bundle bundle : bundles) {
                bundle.start();
            }

            Class<?> functions = plugin.loadClass("eb.tresos.xpathasc.XPathAsc");
            for (Method method : functions.getDeclaredMethods()) {
                if (Modifier.isPublic(method.getModifiers()) && Modifier.isStatic(method.getModifiers())) {
                    register(method);
                }
            }

            ECUConfigContext.load(new File(args[2]));
            DCtxt root = DCtxt.load(new File(args[1]));
            for (int i = 4; i < args.length; i++) {
                System.out.println(args[i]);
                for (String line : evaluate(root, args[i])) {
                    System.out.println("  " + line);
                }
            }
        } finally {
            framework.stop();
            framework.waitForStop(10000);
        }
    }

    /**
     * Registers the function as asc:NAME, of the number of its arguments but a CurrentContext first, which it gets.
     */
    private static void register(Method method)
    {
        Class<?>[] types = method.getParameterTypes();
        boolean withContext = types.length > 0 && types[0] == CurrentContext.class;
        XPath.addFunction("asc", method.getName(), withContext ? types.length - 1 : types.length, (context, args) -> {
            List<Object> values = new ArrayList<>();
            if (withContext) {
                values.add(context);
            }
            for (Object arg : args) {
                values.add(types[values.size()] == String.class ? AbstractXPathFunctions.toString(arg) : arg);
            }
            try {
                return method.invoke(null, values.toArray());
            } catch (InvocationTargetException ex) {
                throw ex.getCause() instanceof Exception ? (Exception) ex.getCause() : ex;
            }
        });
    }

    /**
     * @return the value's lines: a node set's, the path of each node of the model and else the string value; an
     *         APIInvalidOperationException's message
     */
    private static List<String> evaluate(DCtxt root, String expression)
    {
        List<String> lines = new ArrayList<>();
        try {
            Object value = root.xpath.evaluate(expression);
            for (Object item : value instanceof List ? (List<?>) value : List.of(value == null ? "" : value)) {
                lines.add(item instanceof DCtxt ? ((DCtxt) item).getPath() : AbstractXPathFunctions.toString(item));
            }
        } catch (RuntimeException ex) {
            Throwable cause = ex;
            while (cause != null && !(cause instanceof APIInvalidOperationException)) {
                cause = cause.getCause();
            }
            if (cause == null) {
                throw ex;
            }
            lines.add(cause.getMessage());
        }
        return lines;
    }
}
