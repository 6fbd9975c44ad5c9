/*
 * Wraps a module string as a parameter of class MODULE; from stores it as given and asString
 * returns it unchanged.
 */
package eb.tresos.xpathasc.property.parameter;

import eb.tresos.xpathasc.property.IParameter;

public class Module implements IParameter {

	public static IParameter from(String value) {
		return new Module(value);
	}

	private Module(String value) {
		m_value = value;
	}

	@Override
	public String asString() {
		return m_value;
	}

	@Override
	public PropertyParameterClass getParameterClass() {
		return PropertyParameterClass.MODULE;
	}

	private final String m_value;

}
