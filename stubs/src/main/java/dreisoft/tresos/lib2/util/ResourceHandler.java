// Stand-in for EB tresos Studio's API, not the product: the resource bundles that plug-ins register by name.
package dreisoft.tresos.lib2.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public final class ResourceHandler
{
    private static final Map<String, ResourceBundle> BUNDLES = new HashMap<>();

    public static void registerResourceBundle(String name, String baseName, ClassLoader loader)
    {
        BUNDLES.put(name, ResourceBundle.getBundle(baseName, Locale.ROOT, loader));
    }

    public static ResourceBundle getBundle(String name)
    {
        return BUNDLES.get(name);
    }
}
