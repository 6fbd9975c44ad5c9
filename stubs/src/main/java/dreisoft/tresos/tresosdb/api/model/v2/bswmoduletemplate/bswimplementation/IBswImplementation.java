// Stand-in for EB tresos Studio's API, not the product: the implementation of a basic software module.
package dreisoft.tresos.tresosdb.api.model.v2.bswmoduletemplate.bswimplementation;

import dreisoft.tresos.tresosdb.api.model.IEntity;

public interface IBswImplementation extends IEntity
{
    /**
     * @return the vendor id, or null
     */
    Long getVendorId();

    String getVendorApiInfix();
}
