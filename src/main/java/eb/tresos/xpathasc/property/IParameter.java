package eb.tresos.xpathasc.property;

import eb.tresos.xpathasc.property.parameter.PropertyParameterClass;

/**
 * Base interface for the property parameter classes
 *
 */
public interface IParameter
{
    /**
     * @return parameter class
     */
    public PropertyParameterClass getParameterClass();

    /**
     * @return string representation of the parameter class as argument for ASC function
     */
    public String asString();
}
