/*
 * Answers single-valued property queries by putting the property name into an ecu:get XPath
 * expression and evaluating it through the data context of the inherited CurrentContext.
 */
package eb.tresos.xpathasc.adapter;

import dreisoft.tresos.datamodel2.api.model.xpath.CurrentContext;

/**
 * Encapsulates the GET_TEMPLATE implementation.
 *
 */
public final class ScalarPropertyRepositoryAdapter extends AbstractPropertyRepositoryAdapter implements IScalarPropertyRepository {


    private static final String GET_TEMPLATE = "ecu:get('%s')";

    public ScalarPropertyRepositoryAdapter(CurrentContext context)
    {
        super(context);

    }

    /* (non-Javadoc)
     * @see eb.tresos.xpathasc.adapter.IScalarPropertyRepository#get(java.lang.String)
     */
    @Override
    public String get(String name)
    {
        // Returns whatever getValue yields; this class adds no null or empty handling of its own.
        return getContext().getDCtxt().xpath.getValue(
                String.format(GET_TEMPLATE, name));
    }
}
