package eb.tresos.xpathasc.property.value;

/**
 * Degree of support for a specification item, from mandatory to unsupported.
 */
public enum SupportType {
	
	/**
	 * Indicates mandatory support for a specification item.
	 */
	MANDATORY,
	
	/**
	 * Indicates optional support for a specification item.
	 */
	OPTIONAL,
	
	/**
	 * Indicates that a specification item is not supported.
	 */
	UNSUPPORTED

}
