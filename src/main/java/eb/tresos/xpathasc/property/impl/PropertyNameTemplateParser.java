/*
 * Builds accessor chains from version patterns such as "a.b.<X>". Each version is split on dots
 * into particles: a particle in angle brackets becomes a Variable, and any other becomes a
 * Constant. Each version starts with a VersionDelimiter over the chain built from earlier
 * versions. The public entry point picks the chain's end: Error, NullAccessor or ImplicitPattern.
 */
package eb.tresos.xpathasc.property.impl;

import dreisoft.tresos.lib2.api.internal.Assert;

import eb.tresos.xpathasc.property.parameter.PropertyParameterClass;
import eb.tresos.xpathasc.tools.Functional;

import java.util.Arrays;

public class PropertyNameTemplateParser {

	public static AbstractPropertyAccessor parseMandatory(final PropertySemantics semantics, final String... versions) {
		return doParse(Error.newInstance(semantics), versions);
	}

	public static AbstractPropertyAccessor parseOptional(final PropertySemantics semantics, final String... versions) {
		return doParse(NullAccessor.newInstance(semantics), versions);
	}

	public static AbstractPropertyAccessor parseOptionalWithDefault(final PropertySemantics semantics, final String implicit, final String... versions) {
		Assert.assertNotNull("implicit", implicit);
		return doParse(ImplicitPattern.newInstance(semantics, implicit), versions);
	}

	private static AbstractPropertyAccessor doParse(final AbstractPropertyAccessor defaultAccessor, final String... versions) {
		Assert.assertNotNull("defaultAccessor", defaultAccessor);
		// version() keeps the chain built so far, so the version applied last sits in front and is
		// looked up first.
		AbstractPropertyAccessor result = Functional.fold(version(defaultAccessor), Arrays.asList(versions));
		// A null fold result means no chain was built, so the default accessor alone is returned.
		return (result == null) ? defaultAccessor : result;
	}

	private final static Functional.Function<AbstractPropertyAccessor, String> particle(final AbstractPropertyAccessor next) {
		return new Functional.Function<AbstractPropertyAccessor, String>() {

			// Reassigned on each apply so that the next particle wraps the one before.
			private AbstractPropertyAccessor m_next = next;

			@Override
			public AbstractPropertyAccessor apply(String pattern) {
				Assert.assertNotEmpty("pattern", pattern);
				String text = pattern.trim();
				// Example: "a.b.<X>" over delimiter D yields Constant("a")->D, then the merged
				// Constant("a.b")->D, then Variable(X)->Constant("a.b")->D. With X="1", lookup
				// tries "a.b.1", then "a.b", then D's next.
				m_next = (text.charAt(0) == '<' && text.endsWith(">")) ? Variable.newInstance(m_next, PropertyParameterClass.from(text.substring(1, text.length() - 1))) : Constant
						.newInstance(m_next, text);
				return m_next;
			}

		};
	}

	private final static Functional.Function<AbstractPropertyAccessor, String> version(final AbstractPropertyAccessor next) {
		return new Functional.Function<AbstractPropertyAccessor, String>() {

			private AbstractPropertyAccessor m_next = next;

			@Override
			public AbstractPropertyAccessor apply(String pattern) {
				Assert.assertNotEmpty("pattern", pattern);
				// A pattern made only of dots, such as ".", splits to an empty array. Nothing is
				// built, m_next stays as it was and the version is skipped.
				String[] parts = pattern.trim().split("\\.");
				AbstractPropertyAccessor result = Functional.fold(particle(VersionDelimiter.newInstance(m_next)), Arrays.asList(parts));
				if (result != null) {
					m_next = result;
				}
				return m_next;
			}

		};
	}

}
