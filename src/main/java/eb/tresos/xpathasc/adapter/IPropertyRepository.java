package eb.tresos.xpathasc.adapter;

/**
 * This interface provides capabilities to query the ASC for certain property.
 *
 */
public interface IPropertyRepository {

    /**
     * @param name
     * @return true if a property with the given name exists, false otherwise
     */
    boolean has(String name);

}
