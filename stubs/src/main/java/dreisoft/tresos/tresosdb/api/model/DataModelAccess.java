// Stand-in for EB tresos Studio's API, not the product: the AUTOSAR model, which lives in the configuration model's XML:
// an element's AUTOSAR path is its node path, and an element named BswImplementation is an IBswImplementation whose
// vendor id and API infix are its VendorId and VendorApiInfix children.
package dreisoft.tresos.tresosdb.api.model;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.tresosdb.api.model.v2.autosartoplevelstructure.IAUTOSAR;
import dreisoft.tresos.tresosdb.api.model.v2.bswmoduletemplate.bswimplementation.IBswImplementation;

public final class DataModelAccess
{
    private static class Entity implements IEntity
    {
        protected final DCtxt m_node;

        Entity(DCtxt node)
        {
            m_node = node;
        }
    }

    private static final class Autosar extends Entity implements IAUTOSAR
    {
        Autosar(DCtxt node)
        {
            super(node);
        }
    }

    private static final class BswImplementation extends Entity implements IBswImplementation
    {
        BswImplementation(DCtxt node)
        {
            super(node);
        }

        @Override
        public Long getVendorId()
        {
            String id = m_node.xpath.getValue("VendorId");
            return id.isEmpty() ? null : Long.valueOf(id.trim());
        }

        @Override
        public String getVendorApiInfix()
        {
            return m_node.xpath.getValue("VendorApiInfix");
        }
    }

    /**
     * @return the root of the AUTOSAR model that the node lives in
     */
    public static IEntity getRootFromAutosarModel(Class<? extends IEntity> rootType, DCtxt node)
    {
        return new Autosar(node.xpath.get("/*"));
    }

    /**
     * @return the element of that AUTOSAR path, or null
     */
    public static IEntity getEntityByASPath(IAUTOSAR root, String asPath)
    {
        DCtxt node = ((Entity) root).m_node.xpath.get(String.format("//*[node:path(.)='%s']", asPath));
        if (node == null) {
            return null;
        }
        return "BswImplementation".equals(node.getElement().getNodeName()) ? new BswImplementation(node) : new Entity(node);
    }
}
