// Stand-in for EB tresos Studio's API, not the product: the context of an XPath function, the node that the expression
// is evaluated from.
package dreisoft.tresos.datamodel2.api.model.xpath;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

public final class CurrentContext
{
    private final DCtxt m_node;

    public CurrentContext(DCtxt node)
    {
        m_node = node;
    }

    public DCtxt getDCtxt()
    {
        return m_node;
    }
}
