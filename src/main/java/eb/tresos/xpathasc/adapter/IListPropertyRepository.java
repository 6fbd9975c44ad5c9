package eb.tresos.xpathasc.adapter;

/**
 * Basic interface for accessing list property repository.
 */
public interface IListPropertyRepository extends IPropertyRepository
{

    /**
     * @param name
     * @return list of the property values with the given name
     */
    Iterable<String> list(String name);

}
