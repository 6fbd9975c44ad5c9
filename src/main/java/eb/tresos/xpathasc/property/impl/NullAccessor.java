/*
 * Terminal accessor that ends a chain for an optional property without a default. When no name was
 * found, the list form returns an empty list and the scalar form returns null, which the Evaluator
 * passes through unchanged.
 */
package eb.tresos.xpathasc.property.impl;

import eb.tresos.xpathasc.adapter.IListPropertyRepository;
import eb.tresos.xpathasc.adapter.IScalarPropertyRepository;
import eb.tresos.xpathasc.property.parameter.PropertyParameterClass;

import java.util.Arrays;
import java.util.Map;

public final class NullAccessor extends TerminalAccessor {

	public static AbstractPropertyAccessor newInstance(PropertySemantics semantics) {
		return new NullAccessor(semantics);
	}

	private NullAccessor(PropertySemantics semantics) {
		super(semantics);
	}

	@Override
	public <T> T accept(IPropertyAccessorVisitor<T> visitor) {
		return visitor.visit(this);
	}

	@Override
	public Iterable<String> getValueTemplate(IListPropertyRepository repository, Map<PropertyParameterClass, String> args) {
		return Arrays.asList();
	}

	@Override
	public String getValueTemplate(IScalarPropertyRepository repository, Map<PropertyParameterClass, String> args) {
		return null;
	}

}
