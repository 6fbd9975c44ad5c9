/*
 * Wraps a name string as a parameter of class NAME; from stores it as given and asString returns
 * it unchanged.
 */
package eb.tresos.xpathasc.property.parameter;

import eb.tresos.xpathasc.property.IParameter;

public final class Name implements IParameter {

	public static IParameter from(String value) {
		return new Name(value);
	}

	private Name(String value) {
		m_value = value;
	}

	@Override
	public String asString() {
		return m_value;
	}

	@Override
	public PropertyParameterClass getParameterClass() {
		return PropertyParameterClass.NAME;
	}

	private final String m_value;

}
