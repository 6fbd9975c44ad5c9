/*
 * Base for accessors that add a name segment. Each builds its full dotted name from the chain
 * behind it and looks that name up in the repository; if the name is absent, it hands the lookup
 * to the next accessor. Lookup thus tries the longest name first and then shorter ones, down to a
 * VersionDelimiter, which passes on to the previous version's chain.
 */
package eb.tresos.xpathasc.property.impl;

import dreisoft.tresos.lib2.api.log.APIInvalidOperationException;

import eb.tresos.xpathasc.adapter.IListPropertyRepository;
import eb.tresos.xpathasc.adapter.IScalarPropertyRepository;
import eb.tresos.xpathasc.property.parameter.PropertyParameterClass;

import java.util.Map;

public abstract class NonStaticAccessor extends NonTerminalAccessor {

	public NonStaticAccessor(AbstractPropertyAccessor next) {
		super(next);
	}

	@Override
	public Iterable<String> getValueTemplate(IListPropertyRepository repository, Map<PropertyParameterClass, String> args) throws APIInvalidOperationException {
		String propertyName = getPropertyName(args);
		return repository.has(propertyName) ? repository.list(propertyName) : getNext().getValueTemplate(repository, args);
	}

	@Override
	public String getValueTemplate(IScalarPropertyRepository repository, Map<PropertyParameterClass, String> args) throws APIInvalidOperationException {
		String propertyName = getPropertyName(args);
		return repository.has(propertyName) ? repository.get(propertyName) : getNext().getValueTemplate(repository, args);
	}

	/**
	 * Subclasses return only their own segment, without dots or neighbouring segments.
	 */
	protected abstract String getPartialPropertyName(Map<PropertyParameterClass, String> args);

	@Override
	protected String getPropertyName(Map<PropertyParameterClass, String> args) {
		String result = getNext().getPropertyName(args);
		String partialPropertyName = getPartialPropertyName(args);
		// The next node yields null at a terminal or a VersionDelimiter, so the name starts fresh
		// there. With next "a.b" and partial "1", the result is "a.b.1".
		return (result != null) ? result.concat(".").concat(partialPropertyName) : partialPropertyName;
	}

}
