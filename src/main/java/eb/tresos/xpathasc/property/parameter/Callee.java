/*
 * Wraps a callee string as a parameter of class CALLEE; from stores it as given and asString
 * returns it unchanged.
 */
package eb.tresos.xpathasc.property.parameter;

import eb.tresos.xpathasc.property.IParameter;

public final class Callee implements IParameter {

	public static IParameter from(String repr) {
		return new Callee(repr);
	}

	private Callee(String value) {
		m_value = value;
	}

	@Override
	public String asString() {
		return m_value;
	}

	@Override
	public PropertyParameterClass getParameterClass() {
		return PropertyParameterClass.CALLEE;
	}

	private final String m_value;

}
