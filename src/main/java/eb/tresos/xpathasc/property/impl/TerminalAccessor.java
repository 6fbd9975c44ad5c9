/*
 * Base for accessors that end a chain. They hold the property's semantics and add no name segment,
 * so getPropertyName returns null and the names built in front of them start from scratch.
 */
package eb.tresos.xpathasc.property.impl;

import eb.tresos.xpathasc.property.parameter.PropertyParameterClass;

import java.util.Map;

public abstract class TerminalAccessor extends AbstractPropertyAccessor {

	private final PropertySemantics m_semantics;

	public TerminalAccessor(PropertySemantics semantics) {
		m_semantics = semantics;
	}

	@Override
	public String getPropertyName(Map<PropertyParameterClass, String> args) {
		return null;
	}

	public PropertySemantics getSemantics() {
		return m_semantics;
	}

}
