/*
 * Converts layer parameters between text and constants: from turns "ForLowerLayer" into
 * FOR_LOWER_LAYER, and asString turns it back.
 */
package eb.tresos.xpathasc.property.parameter;

import eb.tresos.xpathasc.property.IParameter;
import eb.tresos.xpathasc.tools.Strings;

public enum LayerType implements IParameter {
	FOR_LOWER_LAYER, FOR_UPPER_LAYER;

	/**
	 * Returns LayerType itself rather than IParameter, so callers get the enum type directly.
	 */
	public static LayerType from(String repr) {
		return LayerType.valueOf(Strings.camelCaseToCapitalized(repr));
	}

	@Override
	public String asString() {
		return Strings.capitalizedToUpperCamelCase(toString());
	}

	@Override
	public PropertyParameterClass getParameterClass() {
		return PropertyParameterClass.LAYER;
	}
}
