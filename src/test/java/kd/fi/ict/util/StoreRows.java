package kd.fi.ict.util;

import java.util.Date;
import java.util.GregorianCalendar;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** Puts test rows into the host's store the host's way. */
final class StoreRows {
    static final Date END = date(2999, 12, 31);

    private StoreRows() {
    }

    /** Saves a row of the entity from property name and value pairs. */
    static DynamicObject save(String entityName, Object... namesAndValues) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entityName);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            row.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{row});
        return row;
    }

    static Date date(int year, int month, int day) {
        return new GregorianCalendar(year, month - 1, day).getTime();
    }
}
