package eb.tresos.xpathasc.adapter;

import dreisoft.tresos.datamodel2.api.model.xpath.CurrentContext;

/**
 * Abstract base class to hold the reference to the {@link CurrentContext} which is
 * needed to evaluate an XPath-ASC expression
 *
 */
public abstract class AbstractPropertyRepositoryAdapter
{
    /**
     * The name goes inside single quotes without escaping, so it must not contain a single quote.
     */
    private static final String HAS_TEMPLATE = "ecu:has('%s')";

    private final CurrentContext m_context;

    protected AbstractPropertyRepositoryAdapter(CurrentContext context)
    {
        m_context = context;
    }

    /**
     * @param name
     * @return true if a property with the given name exists, false otherwise
     */
    public boolean has(String name)
    {
        // This is evaluated through the data context on every call, and nothing is cached.
        return getContext().getDCtxt().xpath
                .isTrue(String.format(HAS_TEMPLATE,name));
    }

    /**
     * @return reference to the {@link CurrentContext}
     */
    protected CurrentContext getContext()
    {
        return m_context;
    }
}
