/*
 * Names the kinds of property an accessor chain resolves; getHumanReadableName turns a constant's
 * name into camel case.
 */
package eb.tresos.xpathasc.property.impl;

public enum PropertySemantics {
	MODULE_CONFIG_NAME,
	HANDLE_ID_POLICY_VERSION,
	ABS_XPATH_PDU_REF,
	REL_XPATH_PDU_ID,
	ABS_XPATH_GENERIC,
	PROVIDED_API_FEATURE,
	REQUIRED_API_FEATURE,
	INCLUDE_FILE_NAMES,
	API_NAME,
	SUPPORTED_ADJACENT_MODULES,
	LAYER_SERVICE_SUPPORT;

	private final static String convertToCamelCase(String upperCaseWithUnderscore) {
		int len = upperCaseWithUnderscore.trim().length();
		StringBuilder sb = new StringBuilder(len * 2);
		boolean uppercase = true;
		for (char c : upperCaseWithUnderscore.toCharArray()) {
			// Each underscore is dropped and capitalises the next letter, and every other letter
			// is lower-cased, so "MODULE_CONFIG_NAME" becomes "ModuleConfigName".
			if (c == '_') {
				uppercase = true;
			} else {
				if (uppercase) {
					sb.append(Character.toUpperCase(c));
					uppercase = false;
				} else {
					sb.append(Character.toLowerCase(c));
				}
			}
		}
		return sb.toString();
	}

	public final String getHumanReadableName() {
		return convertToCamelCase(this.toString());
	}

}
