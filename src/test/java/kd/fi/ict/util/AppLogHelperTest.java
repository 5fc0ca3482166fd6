/*
 * Checks that AppLogHelper.addBatchLog writes one bos_log_operation row per call. Each row carries
 * the given description, operation name, bill entity and org, plus the user, client IP and client
 * type of the current RequestContext. The app and entity rows are saved first: the entity's app
 * number "ict" matches the app with id 9001, and the log is expected to carry "9001" as its
 * bizappid.
 */
package kd.fi.ict.util;

import static kd.fi.ict.util.StoreRows.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class AppLogHelperTest {
    @Test
    public void eachCallWritesOneRecordOfTheCurrentRequest() {
        save("bos_devportal_bizapp", "id", 9001L, "number", "ict");
        save("bos_entityobject", "id", 9002L, "number", "ict_logbill", "bizappid", "ict");
        // The context is filled in before logging, since the expected user 501, IP and client type
        // come from it.
        RequestContext.get().setUserId("501");
        RequestContext.get().setLoginIP("127.0.0.1");
        RequestContext.get().setClient("web");

        AppLogHelper.addBatchLog("saved bill 1", "save", 100L, "ict_logbill");
        AppLogHelper.addBatchLog("deleted bill 1", "delete", 100L, "ict_logbill");

        DynamicObjectCollection logs = QueryServiceHelper.query("bos_log_operation",
                "bizappid,bizobjid,opdescription,opname,optime,org,user,clientip,clienttype",
                new QFilter("bizobjid", "=", "ict_logbill").toArray());
        // Two calls give two rows, and the second row is the delete, so rows are expected in call
        // order.
        assertEquals(2, logs.size());
        DynamicObject log = logs.get(0);
        assertEquals("9001", log.getString("bizappid"));
        assertEquals("saved bill 1", log.getString("opdescription"));
        assertEquals("save", log.getString("opname"));
        // Only presence is checked, because the time is taken at the call.
        assertNotNull(log.getDate("optime"));
        assertEquals(100L, log.getLong("org"));
        assertEquals(501L, log.getLong("user"));
        assertEquals("127.0.0.1", log.getString("clientip"));
        assertEquals("web", log.getString("clienttype"));
        assertEquals("delete", logs.get(1).getString("opname"));
    }
}
