/*
 * Holds a numeric configuration index as a CONFIG_INDEX parameter; asString renders it in decimal
 * via Long.toString, so 7 becomes "7".
 */
package eb.tresos.xpathasc.property.parameter;

import eb.tresos.xpathasc.property.IParameter;

public final class ConfigIndex implements IParameter {

	public static IParameter from(long value) {
		return new ConfigIndex(value);
	}

	private ConfigIndex(long value) {
		m_value = value;
	}

	@Override
	public String asString() {
		return Long.toString(m_value);
	}

	@Override
	public PropertyParameterClass getParameterClass() {
		return PropertyParameterClass.CONFIG_INDEX;
	}

	private final long m_value;

}
