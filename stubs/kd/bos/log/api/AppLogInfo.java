/* Stand-in for the host platform's AppLogInfo (kd.bos): one operation-log record, kept as a bos_log_operation row. */
package kd.bos.log.api;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Each setter puts its value under a lower-case bos_log_operation property; org and user hold
 * plain ids.
 */
public class AppLogInfo extends DynamicObject {
    public AppLogInfo() {
        super("bos_log_operation");
    }

    public void setBizAppID(String bizAppId) {
        set("bizappid", bizAppId);
    }

    public void setBizObjID(String bizObjId) {
        set("bizobjid", bizObjId);
    }

    public void setOpDescription(String opDescription) {
        set("opdescription", opDescription);
    }

    public void setOpName(String opName) {
        set("opname", opName);
    }

    public void setOpTime(Date opTime) {
        set("optime", opTime);
    }

    public void setOrgID(Long orgId) {
        set("org", orgId);
    }

    public void setUserID(Long userId) {
        set("user", userId);
    }

    public void setClientIP(String clientIp) {
        set("clientip", clientIp);
    }

    public void setClientType(String clientType) {
        set("clienttype", clientType);
    }
}
