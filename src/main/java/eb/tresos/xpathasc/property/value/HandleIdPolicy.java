/*
 * Enumerates two handle ID policies, AUTOSAR32 and AUTOSAR40, with no behavior of their own.
 */
package eb.tresos.xpathasc.property.value;

public enum HandleIdPolicy {

	AUTOSAR32, AUTOSAR40

}
