// Stand-in for EB tresos Studio's API, not the product: the ECU configuration's context, whose attributes are the ECU
// properties, read from a java.util.Properties file. It describes no modules: their ids are its moduleId.<id> attributes.
package dreisoft.tresos.guidedconfig.api.context;

import dreisoft.tresos.launcher2.api.module.ModuleDescription;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public final class ECUConfigContext
{
    private static ECUConfigContext instance = new ECUConfigContext(new Properties());

    private final Properties m_attributes;

    private ECUConfigContext(Properties attributes)
    {
        m_attributes = attributes;
    }

    /**
     * Makes the ECU properties of the given file the context of the ECU configuration.
     */
    public static ECUConfigContext load(File properties) throws IOException
    {
        Properties attributes = new Properties();
        try (InputStream in = new FileInputStream(properties)) {
            attributes.load(in);
        }
        instance = new ECUConfigContext(attributes);
        return instance;
    }

    public static ECUConfigContext getInstance()
    {
        return instance;
    }

    public List<ModuleDescription> getModuleDescriptions()
    {
        return new ArrayList<>();
    }

    public Set<String> getAttributeNames()
    {
        return m_attributes.stringPropertyNames();
    }

    /**
     * @return the attribute's value, or null
     */
    public String getAttribute(String name)
    {
        return m_attributes.getProperty(name);
    }
}
