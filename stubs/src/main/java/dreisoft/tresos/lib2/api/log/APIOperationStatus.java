// Stand-in for EB tresos Studio's API, not the product: the status of an operation, whose message is the one that the
// resource bundle registered under getResourceBundleName() holds under the status's name, formatted with its parameters.
package dreisoft.tresos.lib2.api.log;

import dreisoft.tresos.lib2.util.ResourceHandler;
import dreisoft.tresos.lib2.util.eclipse.OperationStatusRegistry;

import java.text.MessageFormat;
import java.util.Date;

public abstract class APIOperationStatus
{
    private final String m_code;
    private final Object[] m_parameters;

    protected APIOperationStatus(String code, int severity, Object[] parameters, boolean userStatus)
    {
        m_code = code;
        m_parameters = parameters;
    }

    protected APIOperationStatus(String code, int severity, Object[] parameters, boolean userStatus, Date timestamp)
    {
        this(code, severity, parameters, userStatus);
    }

    public abstract String getResourceBundleName();

    public String getMessage()
    {
        String pattern = ResourceHandler.getBundle(getResourceBundleName()).getString(OperationStatusRegistry.getName(m_code));
        return MessageFormat.format(pattern, m_parameters);
    }
}
