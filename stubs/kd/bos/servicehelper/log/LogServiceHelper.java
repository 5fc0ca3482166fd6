/* Stand-in for the host platform's LogServiceHelper (kd.bos): keeps each record as a bos_log_operation row in the store. */
package kd.bos.servicehelper.log;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.log.api.AppLogInfo;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class LogServiceHelper {
    private LogServiceHelper() {
    }

    public static void addBatchLog(List<AppLogInfo> logs) {
        SaveServiceHelper.save(logs.toArray(new DynamicObject[0]));
    }
}
