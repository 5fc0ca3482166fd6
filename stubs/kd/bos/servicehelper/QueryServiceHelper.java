/*
 * Stand-in for the host platform's QueryServiceHelper (kd.bos), over the in-memory store: rows of
 * just the selected fields (dotted paths allowed), a reference given as its id.
 */
package kd.bos.servicehelper;

import java.util.Comparator;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    private QueryServiceHelper() {
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return query(QueryServiceHelper.class.getName(), entityName, selectFields, filters, null);
    }

    /** Rows come sorted by the orderBy field when one is given, else in the order saved. */
    @SuppressWarnings("unchecked")
    public static DynamicObjectCollection query(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBy) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject stored : BusinessDataServiceHelper.find(entityName, filters)) {
            DynamicObject row = new DynamicObject(entityName);
            for (String field : selectFields.split(",")) {
                Object value = stored.get(field.trim());
                row.set(field.trim(), value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value);
            }
            rows.add(row);
        }
        if (orderBy != null) {
            rows.sort(Comparator.comparing(row -> (Comparable<Object>) row.get(orderBy.trim())));
        }
        return rows;
    }

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBy) {
        return new DataSet(query(algoKey, entityName, selectFields, filters, orderBy));
    }
}
