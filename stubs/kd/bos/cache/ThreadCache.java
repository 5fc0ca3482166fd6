/* Stand-in for the host platform's ThreadCache (kd.bos): values cached per thread by key. */
package kd.bos.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class ThreadCache {
    private static final ThreadLocal<Map<String, Object>> CACHE = ThreadLocal.withInitial(HashMap::new);

    private ThreadCache() {
    }

    public static Object get(String key, Supplier<?> loader) {
        return CACHE.get().computeIfAbsent(key, k -> loader.get());
    }
}
