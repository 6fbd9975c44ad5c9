/*
 * Answers list-valued property queries by putting the property name into an ecu:list XPath
 * expression and evaluating it through the data context of the inherited CurrentContext.
 */
package eb.tresos.xpathasc.adapter;

import dreisoft.tresos.datamodel2.api.model.xpath.CurrentContext;

import java.util.Arrays;

public class ListPropertyRepositoryAdapter extends AbstractPropertyRepositoryAdapter implements IListPropertyRepository
{
    private static final String LIST_TEMPLATE = "ecu:list('%s')";

    public ListPropertyRepositoryAdapter(CurrentContext context)
    {
        super(context);
    }

    /* (non-Javadoc)
     * @see eb.tresos.xpathasc.adapter.IListPropertyRepository#list(java.lang.String)
     */
    @Override
    public Iterable<String> list(String name)
    {
        // Arrays.asList wraps the array from getValues as a fixed-size list, so callers cannot add
        // or remove elements.
        return Arrays.asList(
                getContext().getDCtxt().xpath.getValues(
                        String.format(LIST_TEMPLATE, name)));
    }

}
