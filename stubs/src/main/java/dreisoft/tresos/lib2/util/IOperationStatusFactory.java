// Stand-in for EB tresos Studio's API, not the product: a factory of a plug-in's operation statuses.
package dreisoft.tresos.lib2.util;

import dreisoft.tresos.lib2.api.log.APIOperationStatus;

import java.util.Date;

public interface IOperationStatusFactory<T extends APIOperationStatus>
{
    T newStatus(String code, Object[] params);

    T newStatus(String code, Object[] params, Date timestamp);

    Class<T> getOperationStatusClass();
}
