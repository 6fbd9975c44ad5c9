/*
 * Terminal accessor that ends a chain for an optional property with a default. When no name was
 * found, its fixed pattern is returned as the value template. The pattern still passes through the
 * Evaluator's placeholder substitution, so it may contain "<NAME>" placeholders.
 */
package eb.tresos.xpathasc.property.impl;

import eb.tresos.xpathasc.adapter.IListPropertyRepository;
import eb.tresos.xpathasc.adapter.IScalarPropertyRepository;
import eb.tresos.xpathasc.property.parameter.PropertyParameterClass;

import java.util.Arrays;
import java.util.Map;

public final class ImplicitPattern extends TerminalAccessor {

	private final String m_pattern;

	public static AbstractPropertyAccessor newInstance(PropertySemantics semantics, String pattern) {
		return new ImplicitPattern(semantics, pattern);
	}

	private ImplicitPattern(PropertySemantics semantics, String pattern) {
		super(semantics);
		m_pattern = pattern;
	}

	@Override
	public <T> T accept(IPropertyAccessorVisitor<T> visitor) {
		return visitor.visit(this);
	}

	@Override
	public Iterable<String> getValueTemplate(IListPropertyRepository repository, Map<PropertyParameterClass, String> args) {
		// The list form is a one-element list holding the pattern.
		return Arrays.asList(m_pattern);
	}

	@Override
	public String getValueTemplate(IScalarPropertyRepository repository, Map<PropertyParameterClass, String> args) {
		return m_pattern;
	}

	@Override
	public String toString() {
		return String.format("ImplicitPattern(%s)", m_pattern);
	}

}
