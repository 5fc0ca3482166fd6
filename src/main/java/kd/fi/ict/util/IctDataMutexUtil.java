/*
 * Acquires and releases platform data mutex locks on batches of records identified by Long primary
 * keys, all in the "default_netctrl" group under the "modify" operation. requireMutex builds one
 * parameter map per id and asks DataMutex for all the locks in one call. For each id whose lock
 * was refused, it returns a readable message that names the holding user and the lock time when
 * these are known. batchRelease sends parameter maps with the same group, entity key and operation
 * values for release, and it only logs failures.
 */
package kd.fi.ict.util;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mutex.DataMutex;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * @Title: IctDataMutexUtil
 * @Description: 互斥锁工具类
 */
public class IctDataMutexUtil {

    /**
     * 日志类
     */
    private static Log logger = LogFactory.getLog(IctDataMutexUtil.class);

    /**
     * 常量：时间格式
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 时间转换字符串格式
     */
    private static ThreadLocal<SimpleDateFormat> timesdf = ThreadLocal.withInitial(() -> new SimpleDateFormat(TIME_FORMAT));
    /**
     * 数据对象id
     */
    private static final String MUTEX_DATAOBJID = "dataObjId";
    /**
     * 控制组
     */
    private static final String MUTEX_GROUPID = "groupId";
    /**
     * 实体编码
     */
    private static final String MUTEX_ENTITYKEY = "entityKey";
    /**
     * 互斥锁控制参数：用于控制操作类型
     */
    private static final String MUTEX_OPERATIONKEY = "operationKey";
    /**
     * 互斥锁控制参数： 严格锁
     */
    private static final String MUTEX_ISSTRICT = "isStrict";


    /**
     * 批量申请互斥锁
     *
     * @param entityKey 数据实体id
     * @param billids   期初单据主键
     * @return 未获取到互斥锁的单据主键及对应提示信息
     */
    public static Map<Long, String> requireMutex(String entityKey, Set<Long> billids) {
        // Only refused ids are put here, so an empty map means no lock request came back refused.
        Map<Long, String> returnMsg = new HashMap<>(billids.size());
        /**互斥锁控制参数： 严格锁*/
        boolean isStrict = true;
        /**互斥锁控制参数：申请互斥锁所属控制组ID*/
        String netGroupId = "default_netctrl";
        List<Map<String, Object>> mutexRequireList = new ArrayList<>(billids.size());

        for (Long billid : billids) {
            // Each request carries the id as a string, plus the control group, the entity key, the
            // "modify" operation and the strict flag. The result map is keyed by this string form,
            // which is why keys are parsed back to Long below.
            Map<String, Object> requireParam = new HashMap<>(8);
            requireParam.put(MUTEX_DATAOBJID, billid.toString());
            requireParam.put(MUTEX_GROUPID, netGroupId);
            requireParam.put(MUTEX_ENTITYKEY, entityKey);
            requireParam.put(MUTEX_OPERATIONKEY, "modify");
            requireParam.put(MUTEX_ISSTRICT, isStrict);
            mutexRequireList.add(requireParam);
        }
        // Per-call cache of user id to display name, so that several records locked by the same
        // user need only one user lookup.
        Map<Long, String> userMap = new HashMap<>(4);
        //互斥控制范围：数据对象，申请互斥锁
        try (DataMutex dataMutex = DataMutex.create()) {
            //批量申请互斥锁
            Map<String, Boolean> mutexResult = dataMutex.batchrequire(mutexRequireList);
            //遍历申请锁结果
            for (Map.Entry<String, Boolean> mutexItem : mutexResult.entrySet()) {
                String objId = mutexItem.getKey();
                Boolean ret = mutexItem.getValue();
                // Keys are parsed back into Long ids; a key that is not a decimal number would
                // throw NumberFormatException here.
                Long ID = Long.valueOf(objId);
                /**直接将未获取到互斥锁的记录加入到待返回报错信息列表中*/
                if (!ret) {
                    // Lock details are fetched only for refused ids, using the same group and
                    // entity key as the request. A null result falls back to a generic
                    // locked-by-user message.
                    Map<String, String> lockInfo = dataMutex.getLockInfo(objId, netGroupId, entityKey);
                    StringBuilder sb = new StringBuilder();
                    if (lockInfo != null) {
                        sb.append(ResManager.loadKDString("该对象被用户", "IctDataMutexUtil_0", "fi-ict-common"));
                        // The lock info's userid entry is parsed as a Long; a missing entry makes
                        // Long.valueOf throw NumberFormatException.
                        Long userid = Long.valueOf(lockInfo.get("userid"));
                        if (Objects.isNull(userMap.get(userid))) {
                            // Loads only the name field of bos_user; if no user is found, nothing
                            // is cached, and a later lock held by the same id repeats the lookup.
                            DynamicObject userObj = BusinessDataServiceHelper.loadSingleFromCache(userid, "bos_user", "name");
                            if (userObj != null) {
                                userMap.put(userid, userObj.getString("name"));
                            }
                        }
                        sb.append(userMap.get(userid));
                        // lockedTime is read as milliseconds since the epoch and formatted as
                        // yyyy-MM-dd HH:mm:ss. The formatter is the per-thread SimpleDateFormat,
                        // since SimpleDateFormat instances must not be shared across threads. When
                        // lockedTime is absent, the time phrase is left out.
                        String timeStr = lockInfo.get("lockedTime");
                        if (timeStr != null) {
                            sb.append(ResManager.loadKDString("在", "IctDataMutexUtil_1", "fi-ict-common")).append(timesdf.get().format(new Date(Long.parseLong(timeStr))));
                        }
                        sb.append(ResManager.loadKDString("锁定", "IctDataMutexUtil_2", "fi-ict-common"));
                    } else {
                        sb.append(ResManager.loadKDString("该对象被用户锁定", "IctDataMutexUtil_3", "fi-ict-common"));
                    }
                    // The message is the locked-by-user text, the user's name, an optional at-time
                    // phrase and the closing locked text, stored against the refused id.
                    returnMsg.put(ID, sb.toString());
                }
            }
        } catch (IOException e) {
            // An IOException from creating, using or closing the DataMutex is rethrown as a
            // KDException with code MUTEX_REQUIRE_ERROR and the cause's message. No partial result
            // is returned.
            throw new KDException(e, new ErrorCode("MUTEX_REQUIRE_ERROR",
                    String.format(ResManager.loadKDString("申请数据对象互斥锁出错：%s。", "IctDataMutexUtil_4", "fi-ict-common"), e.getMessage())));
        }
        return returnMsg;
    }


    /**
     * 批量释放数据对象的互斥锁
     *
     * @param entityNumber 数据实体编码
     * @param lockIDs      待释放的数据对象主键
     */
    public static void batchRelease(String entityNumber, Set<Long> lockIDs) {
        /**互斥锁控制参数：申请互斥锁所属控制组ID*/
        String netGroupId = "default_netctrl";
        // An empty id set does nothing, and no DataMutex is created.
        if (!lockIDs.isEmpty()) {
            List<Map<String, Object>> mutexRequireList = new ArrayList<>(lockIDs.size());

            for (Long lockID : lockIDs) {
                // Uses the same group, entity key and operation values that requireMutex uses for
                // the same ids, but without the strict flag.
                Map<String, Object> requireParam = new HashMap<>(8);
                requireParam.put(MUTEX_DATAOBJID, lockID.toString());
                requireParam.put(MUTEX_GROUPID, netGroupId);
                requireParam.put(MUTEX_ENTITYKEY, entityNumber);
                requireParam.put(MUTEX_OPERATIONKEY, "modify");
                mutexRequireList.add(requireParam);
            }
            //释放申请到的互斥锁
            try (DataMutex dataMutex = DataMutex.create()) {
                Map<String, Boolean> releaseResult = dataMutex.batchRelease(mutexRequireList);
                for (Map.Entry<String, Boolean> releaseItem : releaseResult.entrySet()) {
                    boolean releaseRet = releaseItem.getValue();
                    String objId = releaseItem.getKey();
                    // A failed release is only logged at info level and the loop continues; the
                    // caller gets no indication of which ids stayed locked.
                    if (!releaseRet) {
                        logger.info("释放数据对象[" + objId + "]互斥锁失败.");
                    }
                }
            } catch (IOException e) {
                // Release failures reuse the error code MUTEX_REQUIRE_ERROR, with the
                // release-specific localized message.
                throw new KDException(e, new ErrorCode("MUTEX_REQUIRE_ERROR",
                        String.format(ResManager.loadKDString("释放数据对象互斥锁出错%s", "IctDataMutexUtil_5", "fi-ict-common"), e.getMessage())));
            }
        }
    }
}
