/*
 * Converts between camel case and underscore-separated capital names, which the parameter enums
 * use to parse and print their constants.
 */
package eb.tresos.xpathasc.tools;

import java.util.regex.Pattern;

public final class Strings {

	public static String camelCaseToCapitalized(String arg) {
		// "forLowerLayer" gets an underscore at each lowercase-to-uppercase step and becomes
		// "FOR_LOWER_LAYER"; "Tx" has no such step and becomes "TX".
		return CAMEL_CASE_REGEX.matcher(arg).replaceAll(CAMEL_CASE_REPLACEMENT).toUpperCase();
	}

	public static String capitalizedToLowerCamelCase(String arg) {
		return capitalizedToCamelCase(arg, false);
	}

	public static String capitalizedToUpperCamelCase(String arg) {
		return capitalizedToCamelCase(arg, true);
	}

	private static String capitalizedToCamelCase(String arg, boolean firstIsUppercase) {

		final StringBuilder builder = new StringBuilder();
		boolean convertToUppercase = firstIsUppercase;

		for (final String part : arg.toLowerCase().split("_")) {

			final char[] array = part.toCharArray();
			// Only the first part can stay lowercase, so "API_TYPE" gives "apiType" or "ApiType";
			// empty parts add nothing.
			if (convertToUppercase && array.length > 0) {
				array[0] = Character.toUpperCase(array[0]);
			} else {
				convertToUppercase = true;
			}
			builder.append(array);
		}
		return builder.toString();

	}

	private Strings() {
	}

	private static final String CAMEL_CASE_REPLACEMENT = "$1_$2";

	private static final Pattern CAMEL_CASE_REGEX = Pattern.compile("([a-z])([A-Z])");

}
