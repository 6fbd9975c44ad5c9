/*
 * Separates versions in an accessor chain. It adds no name and makes no lookup of its own; it only
 * passes the lookup on to the previous version's chain.
 */
package eb.tresos.xpathasc.property.impl;

import dreisoft.tresos.lib2.api.log.APIInvalidOperationException;

import eb.tresos.xpathasc.adapter.IListPropertyRepository;
import eb.tresos.xpathasc.adapter.IScalarPropertyRepository;
import eb.tresos.xpathasc.property.parameter.PropertyParameterClass;

import java.util.Map;

public final class VersionDelimiter extends NonTerminalAccessor {

	public static AbstractPropertyAccessor newInstance(AbstractPropertyAccessor next) {
		return new VersionDelimiter(next);
	}

	private VersionDelimiter(AbstractPropertyAccessor next) {
		super(next);
	}

	@Override
	public <T> T accept(IPropertyAccessorVisitor<T> visitor) {
		return visitor.visit(this);
	}

	@Override
	public Iterable<String> getValueTemplate(IListPropertyRepository repository, Map<PropertyParameterClass, String> args) throws APIInvalidOperationException {
		// Delegates without a repository check, so the previous version's names are tried only
		// through its own nodes.
		return getNext().getValueTemplate(repository, args);
	}

	@Override
	public String getValueTemplate(IScalarPropertyRepository repository, Map<PropertyParameterClass, String> args) throws APIInvalidOperationException {
		return getNext().getValueTemplate(repository, args);
	}

	@Override
	public String toString() {
		return String.format("VersionDelimiter -> %s", getNext().toString());
	}

	@Override
	protected String getPropertyName(Map<PropertyParameterClass, String> args) {
		// Returning null cuts the name here, so the version in front builds its names without the
		// previous version's segments.
		return null;
	}

}
