// Stand-in for EB tresos Studio's API, not the product: an operation that failed, with its status's message.
package dreisoft.tresos.lib2.api.log;

public class APIInvalidOperationException extends Exception
{
    private static final long serialVersionUID = 1L;

    public APIInvalidOperationException(APIOperationStatus status)
    {
        super(status.getMessage());
    }
}
