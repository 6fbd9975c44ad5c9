/*
 * Wraps a free-form string as a parameter of class API_FEATURE; from stores it as given and
 * asString returns it unchanged, with no parsing or checks.
 */
package eb.tresos.xpathasc.property.parameter;

import eb.tresos.xpathasc.property.IParameter;

public final class ApiFeature implements IParameter {

	public static IParameter from(String value) {
		return new ApiFeature(value);
	}

	private ApiFeature(String value) {
		m_value = value;
	}

	@Override
	public String asString() {
		return m_value;
	}

	@Override
	public PropertyParameterClass getParameterClass() {
		return PropertyParameterClass.API_FEATURE;
	}

	private final String m_value;

}
