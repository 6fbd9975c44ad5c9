// Stand-in for EB tresos Studio's API, not the product: the root of the AUTOSAR model.
package dreisoft.tresos.tresosdb.api.model.v2.autosartoplevelstructure;

import dreisoft.tresos.tresosdb.api.model.IEntity;

public interface IAUTOSAR extends IEntity
{
}
