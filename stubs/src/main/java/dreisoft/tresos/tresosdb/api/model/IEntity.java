// Stand-in for EB tresos Studio's API, not the product: an element of the AUTOSAR model.
package dreisoft.tresos.tresosdb.api.model;

public interface IEntity
{
}
