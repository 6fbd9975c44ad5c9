/*
 * Parses and prints the two API type parameters: from turns text such as "If" or "Tp" into a
 * constant name, and asString writes that form back.
 */
package eb.tresos.xpathasc.property.parameter;

import eb.tresos.xpathasc.property.IParameter;
import eb.tresos.xpathasc.tools.Strings;

public enum ApiType implements IParameter {
	IF, TP;

	/**
	 * Case is folded to upper, so "if" also works; other text makes valueOf throw
	 * IllegalArgumentException.
	 */
	public static IParameter from(String name) {
		return ApiType.valueOf(Strings.camelCaseToCapitalized(name));
	}

	@Override
	public String asString() {
		return Strings.capitalizedToUpperCamelCase(toString());
	}

	@Override
	public PropertyParameterClass getParameterClass() {
		return PropertyParameterClass.API_TYPE;
	}
}
