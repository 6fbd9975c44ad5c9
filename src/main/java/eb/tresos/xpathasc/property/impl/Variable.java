/*
 * Accessor whose name segment is the value of one parameter class, taken from the Evaluator's
 * arguments.
 */
package eb.tresos.xpathasc.property.impl;

import eb.tresos.xpathasc.property.parameter.PropertyParameterClass;

import java.util.Map;

public final class Variable extends NonStaticAccessor {

	private final PropertyParameterClass m_kind;

	public static AbstractPropertyAccessor newInstance(AbstractPropertyAccessor next, PropertyParameterClass kind) {
		return new Variable(next, kind);
	}

	private Variable(AbstractPropertyAccessor next, PropertyParameterClass kind) {
		super(next);
		m_kind = kind;
	}

	@Override
	public <T> T accept(IPropertyAccessorVisitor<T> visitor) {
		return visitor.visit(this);
	}

	@Override
	public String toString() {
		return String.format("Variable(%s) -> %s", m_kind, getNext().toString());
	}

	@Override
	protected String getPartialPropertyName(Map<PropertyParameterClass, String> args) {
		// With no argument for the kind, the segment is the kind's string form in angle brackets,
		// so the name looked up still contains a placeholder.
		return args.containsKey(m_kind) ? args.get(m_kind) : String.format("<%s>", m_kind);
	}

}
