/*
 * Builds a composite string key from an org id and a book type id, for example 311 and 321 give
 * "311_321".
 */
package kd.fi.ict.cache;

/**
 * 缓存键工具类
 */
public class CacheKey {
    private CacheKey() {
    }

    /**
     * @return 组织与账簿类型的组合键
     */
    public static String getKey(long orgId, long bookTypeId) {
        return orgId + "_" + bookTypeId;
    }
}
