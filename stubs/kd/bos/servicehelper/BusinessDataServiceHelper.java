/*
 * Stand-in for the host platform's BusinessDataServiceHelper (kd.bos); not the host's code. It
 * also holds the stand-in's one in-memory store per JVM: per entity, the saved rows by id.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    private static final Map<String, Map<String, DynamicObject>> STORE = new HashMap<>();

    private BusinessDataServiceHelper() {
    }

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(entityName);
    }

    /** The stored rows of an entity, by id, in the order first saved. */
    public static Map<String, DynamicObject> table(String entityName) {
        return STORE.computeIfAbsent(entityName, k -> new LinkedHashMap<>());
    }

    /** The stored rows of an entity that every filter holds for. */
    public static List<DynamicObject> find(String entityName, QFilter[] filters) {
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject row : table(entityName).values()) {
            boolean holds = true;
            for (QFilter filter : filters) {
                holds = holds && filter.test(row);
            }
            if (holds) {
                rows.add(row);
            }
        }
        return rows;
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return find(entityName, filters).toArray(new DynamicObject[0]);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectProperties, QFilter[] filters) {
        Map<Object, DynamicObject> rows = new LinkedHashMap<>();
        for (DynamicObject row : find(entityName, filters)) {
            rows.put(row.get("id"), row);
        }
        return rows;
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entityName) {
        return table(entityName).get(String.valueOf(pk));
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entityName, String selectProperties) {
        return loadSingleFromCache(pk, entityName);
    }
}
