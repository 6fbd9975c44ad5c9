// Stand-in for EB tresos Studio's API, not the product: the attributes of a node, those of its element.
package dreisoft.tresos.datamodel2.api.model;

public final class Attr
{
    private final DCtxt m_node;

    Attr(DCtxt node)
    {
        m_node = node;
    }

    public String getString(String name, String defaultValue)
    {
        return m_node.getElement().hasAttribute(name) ? m_node.getElement().getAttribute(name) : defaultValue;
    }
}
