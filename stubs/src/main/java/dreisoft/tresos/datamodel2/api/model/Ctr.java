// Stand-in for EB tresos Studio's API, not the product: the container side of a node.
package dreisoft.tresos.datamodel2.api.model;

public final class Ctr
{
}
