/*
 * Resolves a module's adjacent-layer configuration properties from scalar and list property
 * repositories, and checks that a module's configuration is complete. Each property kind is
 * described once by a static accessor parsed from a name template with angle-bracket placeholders.
 * Each public getter takes a fresh evaluator from its accessor, binds the values it was given
 * (caller, callee, module, layer, API type, direction, feature, name or config index) and
 * evaluates it against the given repository. getInvalidPropertyName drives the private validators
 * over these getters in a fixed order and returns the human-readable name of the first property
 * that fails, or null. The class keeps no instance state; all accessors and patterns are static
 * constants.
 */
package eb.tresos.xpathasc.property;

import dreisoft.tresos.lib2.api.log.APIInvalidOperationException;

import eb.tresos.xpathasc.adapter.IListPropertyRepository;
import eb.tresos.xpathasc.adapter.IScalarPropertyRepository;
import eb.tresos.xpathasc.property.impl.AbstractPropertyAccessor;
import eb.tresos.xpathasc.property.impl.PropertyNameTemplateParser;
import eb.tresos.xpathasc.property.impl.PropertySemantics;
import eb.tresos.xpathasc.property.parameter.ApiFeature;
import eb.tresos.xpathasc.property.parameter.ApiType;
import eb.tresos.xpathasc.property.parameter.Callee;
import eb.tresos.xpathasc.property.parameter.Caller;
import eb.tresos.xpathasc.property.parameter.CommunicationDirection;
import eb.tresos.xpathasc.property.parameter.ConfigIndex;
import eb.tresos.xpathasc.property.parameter.LayerType;
import eb.tresos.xpathasc.property.parameter.Module;
import eb.tresos.xpathasc.property.parameter.Name;
import eb.tresos.xpathasc.property.parameter.PropertyParameterClass;
import eb.tresos.xpathasc.property.value.HandleIdPolicy;
import eb.tresos.xpathasc.property.value.SupportType;

import java.util.Collection;
import java.util.EnumSet;
import java.util.regex.Pattern;

public class ModuleProperties {

	/**
	 * Support levels under which getInvalidPropertyName goes on to check include files and PDU
	 * paths for a layer and API type pair; any other parsed SupportType makes it skip that pair.
	 */
	private static final EnumSet<SupportType> SUPPORT_NOT_DISABLED = EnumSet
			.of(SupportType.OPTIONAL, SupportType.MANDATORY);
	/**
	 * A module config name must be an identifier: a letter or underscore, then letters, digits or
	 * underscores. So "Mod_1" matches, while "1Mod" and the empty string do not.
	 */
	private static final Pattern SHORT_NAME_PATTERN = Pattern
			.compile("^[a-zA-Z_][a-zA-Z0-9_]*$");
	/**
	 * An include entry is optional directory segments, each ending in a slash, then a file name
	 * ending in ".h"; segments may use letters, digits, underscore, plus and minus. "inc/Foo.h"
	 * matches, while "/Foo.h", "Foo.c" and "a.b.h" do not, since a leading slash or an extra dot
	 * falls outside the character classes.
	 */
	private static final Pattern INCLUDE_FILE_NAME_PATTERN = Pattern
			.compile("^([a-zA-Z0-9_+-]+/)*[a-zA-Z0-9_+-]+\\.h$");

	/**
	 * Filled with String.format directly in isModuleNameValid rather than through an accessor, so
	 * module "Mod" gives "Mod.AdjacentLayerConfig.ModuleConfigName".
	 */
	private static final String MODULE_CONFIG_NAME_PROPERTY_TEMPLATE = "%s.AdjacentLayerConfig.ModuleConfigName";

	/**
	 * Each placeholder is a parameter class's getParameterName wrapped in angle brackets; the same
	 * scheme builds every template below.
	 */
	private static final String LAYER_SERVICE_SUPPORT_NAME = String.format(
			"<%s>.AdjacentLayerConfig.LayerServiceSupport.V1.<%s>.<%s>",
			PropertyParameterClass.MODULE.getParameterName(),
			PropertyParameterClass.API_TYPE.getParameterName(),
			PropertyParameterClass.LAYER.getParameterName());
	/**
	 * The only accessor built with parseMandatory; all others use parseOptional or
	 * parseOptionalWithDefault.
	 */
	private static final AbstractPropertyAccessor LAYER_SERVICE_SUPPORT = PropertyNameTemplateParser
			.parseMandatory(PropertySemantics.LAYER_SERVICE_SUPPORT,
					LAYER_SERVICE_SUPPORT_NAME);

	private static final String API_FEATURE_SUPPORT_DEFAULT = "Unsupported";

	/**
	 * Passed to parseOptionalWithDefault ahead of FUNCTION_NAME_V1 for API_FUNCTION_NAME; it
	 * places callee, an underscore, caller and generic name, with no separator between the last
	 * two.
	 */
	private static final String FUNCTION_NAME_IMPLICIT = String
			.format("<%s>_<%s><%s>",
					PropertyParameterClass.CALLEE.getParameterName(),
					PropertyParameterClass.CALLER.getParameterName(),
					PropertyParameterClass.NAME.getParameterName());
	private static final String FUNCTION_NAME_V1 = String.format(
			"<%s>.AdjacentLayerConfig.ApiName.V1.<%s>.<%s>",
			PropertyParameterClass.CALLEE.getParameterName(),
			PropertyParameterClass.NAME.getParameterName(),
			PropertyParameterClass.CALLER.getParameterName());
	private static final String PROVIDED_API_FEATURE_SUPPORT_V1 = String
			.format("<%s>.AdjacentLayerConfig.ProvidedApiFeature.V1.<%s>.<%s>",
					PropertyParameterClass.MODULE.getParameterName(),
					PropertyParameterClass.LAYER.getParameterName(),
					PropertyParameterClass.API_FEATURE.getParameterName());

	private static final String REQUIRED_API_FEATURE_SUPPORT_V1 = String
			.format("<%s>.AdjacentLayerConfig.RequiredApiFeature.V1.<%s>.<%s>",
					PropertyParameterClass.MODULE.getParameterName(),
					PropertyParameterClass.LAYER.getParameterName(),
					PropertyParameterClass.API_FEATURE.getParameterName());

	private static final String INCLUDES_V1 = String
			.format("<%s>.AdjacentLayerConfig.IncludeFileNames.V1.<%s>.<%s>.<%s>",
					PropertyParameterClass.CALLEE.getParameterName(),
					PropertyParameterClass.API_TYPE.getParameterName(),
					PropertyParameterClass.LAYER.getParameterName(),
					PropertyParameterClass.CALLER.getParameterName());

	private static final AbstractPropertyAccessor API_FUNCTION_NAME = PropertyNameTemplateParser
			.parseOptionalWithDefault(PropertySemantics.API_NAME,
					FUNCTION_NAME_IMPLICIT, FUNCTION_NAME_V1);

	private static final AbstractPropertyAccessor INCLUDES = PropertyNameTemplateParser
			.parseOptional(PropertySemantics.INCLUDE_FILE_NAMES, INCLUDES_V1);

	/**
	 * The provided and required feature accessors differ only in semantics and template segment;
	 * both receive the same "Unsupported" string alongside their V1 template.
	 */
	private static final AbstractPropertyAccessor PROVIDED_API_FEATURE_SUPPORT = PropertyNameTemplateParser
			.parseOptionalWithDefault(PropertySemantics.PROVIDED_API_FEATURE,
					API_FEATURE_SUPPORT_DEFAULT,
					PROVIDED_API_FEATURE_SUPPORT_V1);

	private static final AbstractPropertyAccessor REQUIRED_API_FEATURE_SUPPORT = PropertyNameTemplateParser
			.parseOptionalWithDefault(PropertySemantics.REQUIRED_API_FEATURE,
					API_FEATURE_SUPPORT_DEFAULT,
					REQUIRED_API_FEATURE_SUPPORT_V1);

	/**
	 * Given to parseOptionalWithDefault for HANDLE_ID_POLICY alongside HANDLE_ID_POLICY_NAME;
	 * isHandleIDPolicyVersionValid requires whatever getHandleIDPolicyVersion returns to be the
	 * exact name of a HandleIdPolicy constant.
	 */
	private static final String HANDLE_ID_POLICY_VERSION_DEFAULT = "AUTOSAR40";

	private static final String PDU_REF_V1_NAME = String
			.format("<%s>.AdjacentLayerConfig.AbsXPathPduRef.V1.<%s>.<%s>.<%s>",
					PropertyParameterClass.MODULE.getParameterName(),
					PropertyParameterClass.LAYER.getParameterName(),
					PropertyParameterClass.API_TYPE.getParameterName(),
					PropertyParameterClass.DIRECTION.getParameterName());

	private static final String PDU_ID_V1_NAME = String
			.format("<%s>.AdjacentLayerConfig.RelXPathPduId.V1.<%s>.<%s>.<%s>",
					PropertyParameterClass.MODULE.getParameterName(),
					PropertyParameterClass.LAYER.getParameterName(),
					PropertyParameterClass.API_TYPE.getParameterName(),
					PropertyParameterClass.DIRECTION.getParameterName());

	private static final String HANDLE_ID_POLICY_NAME = String.format(
			"<%s>.AdjacentLayerConfig.HandleIDPolicyVersion",
			PropertyParameterClass.MODULE.getParameterName());

	private static final String XPATH_GENERIC_V1_NAME = String
			.format("<%s>.AdjacentLayerConfig.AbsXPathGeneric.V1.<%s>",
					PropertyParameterClass.MODULE.getParameterName(),
					PropertyParameterClass.NAME.getParameterName());

	/**
	 * The PDU reference and PDU ID accessors share module, layer, API type and direction
	 * placeholders; only the property segment of their templates differs.
	 */
	private static final AbstractPropertyAccessor PDU_REF = PropertyNameTemplateParser
			.parseOptional(PropertySemantics.ABS_XPATH_PDU_REF,
					PDU_REF_V1_NAME);
	private static final AbstractPropertyAccessor PDU_ID = PropertyNameTemplateParser
			.parseOptional(PropertySemantics.REL_XPATH_PDU_ID, PDU_ID_V1_NAME);
	private static final AbstractPropertyAccessor HANDLE_ID_POLICY = PropertyNameTemplateParser
			.parseOptionalWithDefault(PropertySemantics.HANDLE_ID_POLICY_VERSION,
					HANDLE_ID_POLICY_VERSION_DEFAULT, HANDLE_ID_POLICY_NAME);
	private static final AbstractPropertyAccessor XPATH_GENERIC = PropertyNameTemplateParser
			.parseOptional(PropertySemantics.ABS_XPATH_GENERIC,
					XPATH_GENERIC_V1_NAME);

	/**
	 * Binds caller, callee and generic name on a new evaluator and evaluates it against the scalar
	 * repository. The order of the param calls does not follow FUNCTION_NAME_V1, which places the
	 * name before the caller.
	 */
	public String getApiFunctionName(final String caller,
			final String callee,
			final String genericFunctionName,
			final IScalarPropertyRepository repository)
			throws APIInvalidOperationException {
		return API_FUNCTION_NAME.evaluator().param(Caller.from(caller))
				.param(Callee.from(callee)).param(Name.from(genericFunctionName))
				.evaluate(repository);
	}

	public String getHandleIDPolicyVersion(
			final IScalarPropertyRepository repository,
			final String module) throws APIInvalidOperationException {
		return HANDLE_ID_POLICY.evaluator().param(Module.from(module))
				.evaluate(repository);
	}

	/**
	 * Unlike the scalar getters, this reads the list repository and yields a collection of file
	 * names. areIncludeFilesValid calls it with the module under check as callee.
	 */
	public Collection<String> getIncludes(final String caller,
			final String callee,
			final String layer,
			final String apiType,
			final IListPropertyRepository repository)
					throws APIInvalidOperationException {
		return INCLUDES.evaluator().param(Caller.from(caller))
				.param(Callee.from(callee)).param(ApiType.from(apiType))
				.param(LayerType.from(layer)).evaluate(repository);
	}

	public String getLayerServiceSupport(
			final IScalarPropertyRepository repository,
			final String module, final String layer, final String apiType)
					throws APIInvalidOperationException {
		return LAYER_SERVICE_SUPPORT.evaluator().param(Module.from(module))
				.param(LayerType.from(layer)).param(ApiType.from(apiType))
				.evaluate(repository);
	}

	public String getProvidedApiFeatureSupport(final String module,
			final String layer,
			final String apiFeature,
			final IScalarPropertyRepository repository)
					throws APIInvalidOperationException {
		return PROVIDED_API_FEATURE_SUPPORT.evaluator()
				.param(Module.from(module)).param(LayerType.from(layer))
				.param(ApiFeature.from(apiFeature)).evaluate(repository);
	}

	public String getRequiredApiFeatureSupport(final String module,
			final String layer,
			final String apiFeature,
			final IScalarPropertyRepository repository)
					throws APIInvalidOperationException {
		return REQUIRED_API_FEATURE_SUPPORT.evaluator()
				.param(Module.from(module)).param(LayerType.from(layer))
				.param(ApiFeature.from(apiFeature)).evaluate(repository);
	}

	public String getXPathPduId(final IScalarPropertyRepository repository,
			final String layer,
			final String module,
			final String apiType,
			final String communicationDirection)
					throws APIInvalidOperationException {
		return PDU_ID.evaluator().param(LayerType.from(layer))
				.param(Module.from(module)).param(ApiType.from(apiType))
				.param(CommunicationDirection.from(communicationDirection))
				.evaluate(repository);
	}

	public String getXPathGeneric(final IScalarPropertyRepository repository,
			final String module,
			final String name,
			final long configIndex) throws APIInvalidOperationException {
		return XPATH_GENERIC.evaluator().param(Module.from(module))
				.param(Name.from(name)).param(ConfigIndex.from(configIndex))
				.evaluate(repository);
	}

	public String getXPathPduRef(final IScalarPropertyRepository repository,
			final String layer,
			final String module,
			final String apiType,
			final String communicationDirection,
			final long configIndex) throws APIInvalidOperationException {
		return PDU_REF.evaluator().param(LayerType.from(layer))
				.param(Module.from(module)).param(ApiType.from(apiType))
				.param(CommunicationDirection.from(communicationDirection))
				.param(ConfigIndex.from(configIndex)).evaluate(repository);
	}

	/**
	 * Checks run in a fixed order and the first failure wins. First the module config name, then
	 * the handle ID policy version, then, for every ApiType and LayerType pair, the layer service
	 * support and include files. Last, for each CommunicationDirection, the PDU reference and then
	 * the PDU ID. Exceptions from the getters are caught inside and turned into a returned name,
	 * so this method declares none.
	 */
	public String getInvalidPropertyName(
			final IScalarPropertyRepository scalars,
			final IListPropertyRepository lists,
			final String module,
			final String caller) {

		if (!isModuleNameValid(scalars, module)) {
			return PropertySemantics.MODULE_CONFIG_NAME
					.getHumanReadableName();
		}

		if (!isHandleIDPolicyVersionValid(scalars, module)) {
			return PropertySemantics.HANDLE_ID_POLICY_VERSION
					.getHumanReadableName();
		}

		// Pairs whose support is not OPTIONAL or MANDATORY are skipped, so include and PDU
		// properties are only demanded for enabled pairs.
		for (ApiType apiType : ApiType.values()) {
			for (LayerType layer : LayerType.values()) {
				SupportType layerServiceSupport;
				try {
					// The stored value is upper-cased before valueOf, so "optional" maps to
					// SupportType.OPTIONAL. A null value fails in toUpperCase with
					// NullPointerException, and a value naming no SupportType constant fails with
					// IllegalArgumentException. Both of these, like a failed lookup, report
					// LAYER_SERVICE_SUPPORT.
					layerServiceSupport = SupportType
							.valueOf(
									getLayerServiceSupport(scalars, module,
											layer.toString(),
											apiType.toString())
											.toUpperCase());
				} catch (APIInvalidOperationException e) {
					return PropertySemantics.LAYER_SERVICE_SUPPORT
							.getHumanReadableName();
				} catch (IllegalArgumentException e) {
					return PropertySemantics.LAYER_SERVICE_SUPPORT
							.getHumanReadableName();
				} catch (NullPointerException e) {
					return PropertySemantics.LAYER_SERVICE_SUPPORT
							.getHumanReadableName();
				}
				if (!SUPPORT_NOT_DISABLED.contains(layerServiceSupport)) {
					continue;
				}

				// Include files are checked once per enabled pair, before the direction loop.
				if (!areIncludeFilesValid(lists, module, caller, apiType,
						layer, layerServiceSupport)) {
					return PropertySemantics.INCLUDE_FILE_NAMES
							.getHumanReadableName();
				}
				// Within one direction the PDU reference is checked before the PDU ID, so a
				// direction missing both reports ABS_XPATH_PDU_REF.
				for (CommunicationDirection communicationDirection : CommunicationDirection
						.values()) {
					if (!isPduRefValid(scalars, module, apiType, layer,
							communicationDirection)) {
						return PropertySemantics.ABS_XPATH_PDU_REF
								.getHumanReadableName();
					}
					if (!isPduIdValid(scalars, module, apiType, layer,
							communicationDirection)) {
						return PropertySemantics.REL_XPATH_PDU_ID
								.getHumanReadableName();
					}
				}
			}
		}

		// Reached only when every check for every pair and direction passed or was skipped.
		return null;
	}

	/**
	 * A PDU ID passes only if it resolves without exception and is neither null nor empty.
	 */
	private boolean isPduIdValid(final IScalarPropertyRepository scalars,
			final String module,
			final ApiType apiType,
			final LayerType layer,
			final CommunicationDirection communicationDirection) {
		try {
			final String xPathPduId = getXPathPduId(scalars,
					layer.toString(), module, apiType.toString(),
					communicationDirection.toString());
			return xPathPduId != null && !xPathPduId.isEmpty();
		} catch (APIInvalidOperationException ex) {
			return false;
		}
	}

	/**
	 * Same rule as isPduIdValid, but evaluated with the config index fixed at 1, so only that
	 * index is checked.
	 */
	private boolean isPduRefValid(final IScalarPropertyRepository scalars,
			final String module,
			final ApiType apiType,
			final LayerType layer,
			final CommunicationDirection communicationDirection) {
		try {
			String xPathPduRef = getXPathPduRef(scalars,
					layer.toString(), module, apiType.toString(),
					communicationDirection.toString(), 1L);
			return xPathPduRef != null && !xPathPduRef.isEmpty();
		} catch (APIInvalidOperationException ex) {
			return false;
		}
	}

	/**
	 * A null collection or a lookup exception fails; otherwise every entry must be non-null and
	 * match INCLUDE_FILE_NAME_PATTERN. An empty collection passes because the loop finds nothing
	 * to reject.
	 */
	private boolean areIncludeFilesValid(
			final IListPropertyRepository lists,
			final String module, final String caller,
			final ApiType apiType,
			final LayerType layer,
			final SupportType layerServiceSupport) {
		try {
			final Collection<String> includes = getIncludes(caller, module,
					layer.toString(), apiType.toString(), lists);
			if (includes == null) {
				return false;
			}
			for (String file : includes) {
				if (file == null
						|| !INCLUDE_FILE_NAME_PATTERN.matcher(file)
								.matches()) {
					return false;
				}
			}
		} catch (APIInvalidOperationException e) {
			return false;
		}
		return true;
	}

	/**
	 * Enum.valueOf never returns null, so the result is true whenever it returns. An unknown or
	 * differently cased name throws IllegalArgumentException and a null value throws
	 * NullPointerException; both map to false. Unlike the layer service support, the value is not
	 * upper-cased first.
	 */
	private boolean isHandleIDPolicyVersionValid(
			final IScalarPropertyRepository scalars,
			final String module) {
		try {
			final String propertyValue = getHandleIDPolicyVersion(scalars,
					module);
			return HandleIdPolicy.valueOf(propertyValue) != null;
		} catch (IllegalArgumentException e) {
			return false;
		} catch (NullPointerException e) {
			return false;
		} catch (APIInvalidOperationException e) {
			return false;
		}
	}

	/**
	 * Queries the scalar repository by the formatted name directly, checking has before get, and
	 * requires the value to match SHORT_NAME_PATTERN. A missing, null or non-identifier value
	 * fails.
	 */
	private boolean isModuleNameValid(final IScalarPropertyRepository scalars,
			final String module) {
		final String propertyName = String.format(
				MODULE_CONFIG_NAME_PROPERTY_TEMPLATE, module);
		if (!scalars.has(propertyName)) {
			return false;
		}
		final String name = scalars.get(propertyName);
		if (name == null || !SHORT_NAME_PATTERN.matcher(name).matches()) {
			return false;
		}
		return true;
	}
}
