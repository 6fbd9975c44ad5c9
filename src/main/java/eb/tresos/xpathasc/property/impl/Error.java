/*
 * Terminal accessor that ends a chain for a mandatory property. When no name in front of it was
 * found in the repository, lookup reaches it and both overloads throw APIInvalidOperationException
 * naming the property's semantics. It adds no name of its own, because TerminalAccessor returns
 * null.
 */
package eb.tresos.xpathasc.property.impl;

import dreisoft.tresos.lib2.api.log.APIInvalidOperationException;

import eb.tresos.xpathasc.adapter.IListPropertyRepository;
import eb.tresos.xpathasc.adapter.IScalarPropertyRepository;
import eb.tresos.xpathasc.generated.operationstatus.XPathOperationStatus;
import eb.tresos.xpathasc.property.parameter.PropertyParameterClass;
import eb.tresos.xpathasc.tools.Strings;

import java.util.Map;

public final class Error extends TerminalAccessor {

	public static AbstractPropertyAccessor newInstance(PropertySemantics semantics) {
		return new Error(semantics);
	}

	private Error(PropertySemantics semantics) {
		super(semantics);
	}

	@Override
	public <T> T accept(IPropertyAccessorVisitor<T> visitor) {
		return visitor.visit(this);
	}

	@Override
	public Iterable<String> getValueTemplate(IListPropertyRepository repository, Map<PropertyParameterClass, String> args) throws APIInvalidOperationException {
		// The semantics constant's name is converted by Strings.capitalizedToLowerCamelCase for
		// the message; the repository and arguments are not consulted.
		throw new APIInvalidOperationException(XPathOperationStatus.MANDATORY_PROPERTY_NOT_FOUND(Strings.capitalizedToLowerCamelCase(getSemantics().toString())));
	}

	@Override
	public String getValueTemplate(IScalarPropertyRepository repository, Map<PropertyParameterClass, String> args) throws APIInvalidOperationException {
		throw new APIInvalidOperationException(XPathOperationStatus.MANDATORY_PROPERTY_NOT_FOUND(Strings.capitalizedToLowerCamelCase(getSemantics().toString())));
	}

}
