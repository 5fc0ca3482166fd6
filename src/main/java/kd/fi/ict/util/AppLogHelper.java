/*
 * Records one application operation log entry: the entity's app is resolved through metadata, the
 * entry gets the given description, name and org plus the current user, login IP and client from
 * RequestContext, and it is sent as a one-element batch.
 */
package kd.fi.ict.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.log.api.AppLogInfo;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.log.LogServiceHelper;

public class AppLogHelper {
    public static void addBatchLog(String opDesc, String opName, long orgId, String entityId) {
        // entityId must be a key known to the entity metadata cache; its app id is mapped to the
        // app info id stored as BizAppID.
        String appId = EntityMetadataCache.getDataEntityType(entityId).getAppId();
        String id = AppMetadataCache.getAppInfo(appId).getId();
        AppLogInfo appLogInfo = new AppLogInfo();
        appLogInfo.setBizAppID(id);
        appLogInfo.setBizObjID(entityId);
        appLogInfo.setOpDescription(opDesc);
        appLogInfo.setOpName(opName);
        appLogInfo.setOpTime(TimeServiceHelper.now());
        appLogInfo.setOrgID(orgId);
        appLogInfo.setUserID(Long.valueOf(RequestContext.get().getUserId()));
        appLogInfo.setClientIP(RequestContext.get().getLoginIP());
        appLogInfo.setClientType(RequestContext.get().getClient());
        List<AppLogInfo> list = new ArrayList<>();
        list.add(appLogInfo);
        LogServiceHelper.addBatchLog(list);
    }
}
