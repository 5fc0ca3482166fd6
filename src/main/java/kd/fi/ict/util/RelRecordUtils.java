/*
 * Builds a lookup of initial booked dates per organization and book type from the initial records
 * of a given entity, querying the organizations through a batch helper.
 */
package kd.fi.ict.util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.bd.util.BatchProcessUtil;
import kd.fi.ict.cache.CacheKey;
import kd.fi.ict.enums.KDBoolean;

/**
 * 关联公司基础数据关联实体工具类
 */
public class RelRecordUtils {
    /**
     * 取关联公司维度初始日期
     *
     * @param formKey       实体编码
     * @param orgIds        组织多选
     * @param booktypeIdLst 账簿类型
     * @return 组织与账簿类型组合键对应的初始日期
     */
    public static Map<String, Date> getOrgInitDate(String formKey, Set<Long> orgIds, Set<Long> booktypeIdLst) {
        QFilter bookTypeFilter = new QFilter("booktype", "in", booktypeIdLst);
        // Only rows flagged as initial records count. The book-type condition is built once and
        // added to each batch's org condition.
        QFilter fisinit = new QFilter("isinitrecord", "=", KDBoolean.TRUE.getValue());
        DynamicObjectCollection dynColl = BatchProcessUtil.batchQueryDynColl(orgIds, batchData -> {
            QFilter filter = new QFilter("org", "in", batchData);
            filter.and(bookTypeFilter);
            return QueryServiceHelper.query(formKey, "org,booktype,bookeddate",
                    new QFilter[]{filter, fisinit});
        });
        Map<String, Date> orgInitDateMap = new HashMap<>(8);
        for (DynamicObject dyn : dynColl) {
            // Keys combine org and book type through CacheKey.getKey; if two initial rows share
            // both, the later one in query order overwrites the earlier date.
            String initOrgKey = CacheKey.getKey(dyn.getLong("org"), dyn.getLong("booktype"));
            orgInitDateMap.put(initOrgKey, dyn.getDate("bookeddate"));
        }
        return orgInitDateMap;
    }
}
