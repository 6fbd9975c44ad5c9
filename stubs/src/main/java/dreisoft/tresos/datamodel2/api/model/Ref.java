// Stand-in for EB tresos Studio's API, not the product: the reference side of a node, whose text is the target's path.
package dreisoft.tresos.datamodel2.api.model;

public final class Ref
{
    private final DCtxt m_node;

    Ref(DCtxt node)
    {
        m_node = node;
    }

    public boolean isEnabled()
    {
        return m_node.isEnabled();
    }

    public boolean isValidRef()
    {
        return getRef() != null;
    }

    /**
     * @return the node that this reference points to, or null
     */
    public DCtxt getRef()
    {
        return m_node.getKind() == 4 ? m_node.find(m_node.getElement().getTextContent().trim()) : null;
    }
}
