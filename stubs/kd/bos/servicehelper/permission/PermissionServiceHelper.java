/* Stand-in for the host platform's permission service (kd.bos): answered from perm_userperm rows (user, org, entity, permitem). */
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class PermissionServiceHelper {
    private PermissionServiceHelper() {
    }

    /** @return the ids of the orgs on which the user holds the permission item for the entity */
    public static List<Long> getPermOrgs(long userId, String entityNumber, String permItem) {
        QFilter filter = new QFilter("user", "=", userId).and("entity", "=", entityNumber).and("permitem", "=", permItem);
        List<Long> orgIds = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("perm_userperm", "org", filter.toArray())) {
            orgIds.add(row.getLong("org"));
        }
        return orgIds;
    }
}
