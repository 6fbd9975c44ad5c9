package eb.tresos.xpathasc.adapter;

/**
 * Basic interface for accessing property repository
 */
public interface IScalarPropertyRepository extends IPropertyRepository {

    /**
     * @param name
     * @return property value with the given name, or null if it does not exist
     */
    String get(String name);

}
