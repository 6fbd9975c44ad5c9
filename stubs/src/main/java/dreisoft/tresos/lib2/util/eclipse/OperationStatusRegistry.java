// Stand-in for EB tresos Studio's API, not the product: the names and severities of the operation statuses' codes.
package dreisoft.tresos.lib2.util.eclipse;

import dreisoft.tresos.lib2.api.log.APIOperationStatus;

import java.util.HashMap;
import java.util.Map;

public final class OperationStatusRegistry
{
    private static final Map<String, String> NAMES = new HashMap<>();
    private static final Map<String, Integer> SEVERITIES = new HashMap<>();

    /**
     * @return the code
     */
    public static String register(Class<? extends APIOperationStatus> statusClass, String name, String code, int severity)
    {
        NAMES.put(code, name);
        SEVERITIES.put(code, severity);
        return code;
    }

    public static int getSeverity(Class<? extends APIOperationStatus> statusClass, String code)
    {
        return SEVERITIES.get(code);
    }

    public static String getName(String code)
    {
        return NAMES.get(code);
    }
}
