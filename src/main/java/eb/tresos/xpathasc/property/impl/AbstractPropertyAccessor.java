/*
 * Turns a chain of accessors into values. An Evaluator collects parameter values, asks the
 * accessor for raw value templates from a list or scalar repository, then substitutes "<NAME>"
 * placeholders in those templates. Subclasses supply getPropertyName and the two getValueTemplate
 * overloads, which receive the Evaluator's parameter map, and accept for visitors.
 */
package eb.tresos.xpathasc.property.impl;

import dreisoft.tresos.lib2.api.internal.Assert;
import dreisoft.tresos.lib2.api.log.APIInvalidOperationException;

import eb.tresos.xpathasc.adapter.IListPropertyRepository;
import eb.tresos.xpathasc.adapter.IScalarPropertyRepository;
import eb.tresos.xpathasc.property.IParameter;
import eb.tresos.xpathasc.property.parameter.PropertyParameterClass;
import eb.tresos.xpathasc.tools.Functional;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractPropertyAccessor {

	/**
	 * Matches a placeholder such as "<X>"; group 1 holds the bare name made of letters, digits and
	 * underscores.
	 */
	private final static Pattern PATTERN = Pattern.compile("<([a-zA-Z0-9_]+)>");

	public final class Evaluator {

		/**
		 * Parameter values by class; a repeated class overwrites the earlier value. This same map
		 * instance is handed to getValueTemplate as the arguments.
		 */
		private final Map<PropertyParameterClass, String> m_params = new HashMap<PropertyParameterClass, String>();

		// Replaces "<NAME>" placeholders by the values of the given parameters; unknown placeholders are kept
		private final Functional.Function<String, String> TEMPLATE_RESOLVER = new Functional.Function<String, String>() {

			@Override
			public String apply(String input) {
				if (input == null) {
					return null;
				}
				Matcher matcher = PATTERN.matcher(input);
				StringBuffer result = new StringBuffer();
				// A placeholder with no value is skipped without appendReplacement, so its text
				// stays in the pending region and is copied by the next appendReplacement or by
				// appendTail. With only X="a", "p.<X>.<Y>" becomes "p.a.<Y>".
				while (matcher.find()) {
					PropertyParameterClass variable = PropertyParameterClass.from(matcher.group(1));
					if (m_params.containsKey(variable)) {
						// quoteReplacement keeps '$' and '\' in parameter values literal instead
						// of treating them as group references.
						matcher.appendReplacement(result, Matcher.quoteReplacement(m_params.get(variable)));
					}
				}
				matcher.appendTail(result);
				return result.toString();
			}

		};

		/**
		 * Each template of the list result goes through TEMPLATE_RESOLVER.
		 */
		public Collection<String> evaluate(IListPropertyRepository repository) throws APIInvalidOperationException {
			return Functional.map(TEMPLATE_RESOLVER, getValueTemplate(repository, m_params));
		}

		/**
		 * A null template, as from a NullAccessor, comes back as null.
		 */
		public String evaluate(IScalarPropertyRepository repository) throws APIInvalidOperationException {
			String template = getValueTemplate(repository, m_params);
			return TEMPLATE_RESOLVER.apply(template);
		}

		/**
		 * A parameter whose string form is null is ignored, which leaves its placeholder
		 * unresolved. Returns this so that calls can be chained.
		 */
		public Evaluator param(IParameter value) {
			Assert.assertNotNull("value", value);
			String string = value.asString();
			if (string != null) {
				m_params.put(value.getParameterClass(), string);
			}
			return this;
		}

	}

	public Evaluator evaluator() {
		return new Evaluator();
	}

	/**
	 * Returns the dotted name built along the chain for the given arguments, or null where a node
	 * adds no name.
	 */
	protected abstract String getPropertyName(Map<PropertyParameterClass, String> args);

	public abstract Iterable<String> getValueTemplate(IListPropertyRepository repository, Map<PropertyParameterClass, String> args) throws APIInvalidOperationException;

	public abstract String getValueTemplate(IScalarPropertyRepository repository, Map<PropertyParameterClass, String> args) throws APIInvalidOperationException;

	public abstract <T> T accept(IPropertyAccessorVisitor<T> visitor);

}
