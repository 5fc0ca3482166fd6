/*
 * Stand-in for the host platform's SaveServiceHelper (kd.bos): puts rows into the in-memory store.
 * A row keeps its given id (saving the same id again replaces it); a row without one gets a new id.
 */
package kd.bos.servicehelper.operation;

import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {
    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

    private SaveServiceHelper() {
    }

    public static void save(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            if (row.get("id") == null) {
                row.set("id", NEXT_ID.incrementAndGet());
            }
            BusinessDataServiceHelper.table(row.getEntityName()).put(row.getString("id"), row);
        }
    }
}
