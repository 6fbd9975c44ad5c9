/*
 * Maps direction parameters between text and the RX and TX constants: from accepts "Rx" or "Tx"
 * and asString writes those forms back.
 */
package eb.tresos.xpathasc.property.parameter;

import eb.tresos.xpathasc.property.IParameter;
import eb.tresos.xpathasc.tools.Strings;

public enum CommunicationDirection implements IParameter {
	RX, TX;

	/**
	 * Case is folded to upper, so "rx" also works; any other text makes valueOf throw
	 * IllegalArgumentException.
	 */
	public static IParameter from(String repr) {
		return CommunicationDirection.valueOf(Strings.camelCaseToCapitalized(repr));
	}

	@Override
	public String asString() {
		return Strings.capitalizedToUpperCamelCase(toString());
	}

	@Override
	public PropertyParameterClass getParameterClass() {
		return PropertyParameterClass.DIRECTION;
	}
}
