/*
 * Wraps a caller string as a parameter of class CALLER; from stores it as given and asString
 * returns it unchanged.
 */
package eb.tresos.xpathasc.property.parameter;

import eb.tresos.xpathasc.property.IParameter;

public final class Caller implements IParameter {

	public static IParameter from(String repr) {
		return new Caller(repr);
	}

	private Caller(String value) {
		m_value = value;
	}

	@Override
	public String asString() {
		return m_value;
	}

	@Override
	public PropertyParameterClass getParameterClass() {
		return PropertyParameterClass.CALLER;
	}

	private final String m_value;

}
