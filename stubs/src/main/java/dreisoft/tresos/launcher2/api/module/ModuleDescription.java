// Stand-in for EB tresos Studio's API, not the product: the description of an installed module.
package dreisoft.tresos.launcher2.api.module;

public final class ModuleDescription
{
    private final String m_id;

    public ModuleDescription(String id)
    {
        m_id = id;
    }

    public String getId()
    {
        return m_id;
    }
}
