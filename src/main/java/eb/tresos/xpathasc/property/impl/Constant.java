/*
 * Holds a fixed name segment in an accessor chain and creates it so that adjacent constants
 * collapse into one node. The visitor in newInstance inspects the next accessor: a Constant is
 * replaced by a merged copy, and every other kind is wrapped.
 */
package eb.tresos.xpathasc.property.impl;

import dreisoft.tresos.lib2.api.internal.Assert;

import eb.tresos.xpathasc.property.parameter.PropertyParameterClass;

import java.util.Map;

public final class Constant extends NonStaticAccessor {

	private final String m_text;

	/**
	 * Example: next is Constant("a") -> VersionDelimiter and text is "b", which gives
	 * Constant("a.b") -> VersionDelimiter. A lookup then tries the full "a.b" and never the bare
	 * prefix "a" that an unmerged inner node would try as a fallback.
	 */
	public static AbstractPropertyAccessor newInstance(AbstractPropertyAccessor next, String text) {
		IPropertyAccessorVisitor<AbstractPropertyAccessor> adjacentConstantsMerger = new IPropertyAccessorVisitor<AbstractPropertyAccessor>() {

			@Override
			public AbstractPropertyAccessor visit(Constant arg) {
				return new Constant(arg.getNext(), arg.m_text.concat(".").concat(text));
			}

			@Override
			public AbstractPropertyAccessor visit(Error arg) {
				return new Constant(arg, text);
			}

			@Override
			public AbstractPropertyAccessor visit(ImplicitPattern arg) {
				return new Constant(arg, text);
			}

			@Override
			public AbstractPropertyAccessor visit(NullAccessor arg) {
				return new Constant(arg, text);
			}

			@Override
			public AbstractPropertyAccessor visit(Variable arg) {
				return new Constant(arg, text);
			}

			@Override
			public AbstractPropertyAccessor visit(VersionDelimiter arg) {
				return new Constant(arg, text);
			}

		};
		return next.accept(adjacentConstantsMerger);
	}

	private Constant(AbstractPropertyAccessor next, String text) {
		super(next);
		// Empty text is rejected, so every name segment has at least one character.
		Assert.assertNotEmpty("text", text);
		m_text = text;
	}

	@Override
	public <T> T accept(IPropertyAccessorVisitor<T> visitor) {
		return visitor.visit(this);
	}

	@Override
	public String toString() {
		return String.format("Constant(%s) -> %s", m_text, getNext().toString());
	}

	/**
	 * The segment is the same whatever the arguments.
	 */
	@Override
	protected String getPartialPropertyName(Map<PropertyParameterClass, String> args) {
		return m_text;
	}

}
