/*
 * Stand-in for the host platform's DataMutex (kd.bos): one lock table per JVM, shared by every
 * DataMutex. A lock is keyed by group, entity and data object id; one already held is refused.
 */
package kd.bos.mutex;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;

public class DataMutex implements Closeable {
    private static final Map<String, Map<String, String>> LOCKS = new ConcurrentHashMap<>();

    public static DataMutex create() {
        return new DataMutex();
    }

    /** @return by data object id, whether its lock was taken for the current user */
    public Map<String, Boolean> batchrequire(List<Map<String, Object>> requests) {
        Map<String, Boolean> result = new HashMap<>();
        for (Map<String, Object> request : requests) {
            Map<String, String> holder = new HashMap<>();
            holder.put("userid", RequestContext.get().getUserId());
            holder.put("lockedTime", String.valueOf(System.currentTimeMillis()));
            result.put((String) request.get("dataObjId"), LOCKS.putIfAbsent(key(request), holder) == null);
        }
        return result;
    }

    /** @return the holder's user id and lock time (epoch ms), or null when the lock is free */
    public Map<String, String> getLockInfo(String dataObjId, String groupId, String entityKey) {
        return LOCKS.get(key(groupId, entityKey, dataObjId));
    }

    /** @return by data object id, whether a held lock was released */
    public Map<String, Boolean> batchRelease(List<Map<String, Object>> requests) {
        Map<String, Boolean> result = new HashMap<>();
        for (Map<String, Object> request : requests) {
            result.put((String) request.get("dataObjId"), LOCKS.remove(key(request)) != null);
        }
        return result;
    }

    private static String key(Map<String, Object> request) {
        return key(request.get("groupId"), request.get("entityKey"), request.get("dataObjId"));
    }

    private static String key(Object groupId, Object entityKey, Object dataObjId) {
        return groupId + "|" + entityKey + "|" + dataObjId;
    }

    @Override
    public void close() throws IOException {
    }
}
