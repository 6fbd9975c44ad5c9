/*
 * Lists the parameter kinds and maps each to a lower camel name, e.g. API_TYPE to "apiType", which
 * from parses back to the constant.
 */
package eb.tresos.xpathasc.property.parameter;

import eb.tresos.xpathasc.tools.Strings;

public enum PropertyParameterClass {

	API_TYPE, 
	CALLEE,
	CALLER,
	DIRECTION,
	LAYER,
	NAME, 
	MODULE, 
	CONFIG_INDEX, 
	API_FEATURE;

	public static PropertyParameterClass from(String name) {
		return PropertyParameterClass.valueOf(Strings.camelCaseToCapitalized(name));
	}

	public String getParameterName() {
		return Strings.capitalizedToLowerCamelCase(this.toString());
	}
}
