/*
 * Reads organization and book-type data for pick lists. One method turns the accounting
 * organizations, ordered by id, into combo items, and can narrow them to the orgs where the
 * current user holds a given permission item on a given bill form. The other returns the first
 * main account book type. Both methods query through QueryServiceHelper and keep no state between
 * calls.
 */
package kd.fi.ict.accsys;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.field.ComboItem;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.fi.ict.enums.KDBoolean;
import kd.fi.ict.util.PermissonType;

/**
 * 核算体系工具类
 */
public class AccSysUtil {
    /**
     * Only static methods, so no instances are made.
     */
    private AccSysUtil() {
    }

    /**
     * 取核算组织下拉项
     *
     * @param billFormId 单据标识
     * @param checkPerm  是否只取当前用户有权限的组织
     * @param permType   权限项
     * @return 下拉项：值为组织id，标题为组织名称，按组织id排序
     */
    public static List<ComboItem> getAllAcctOrgComboItem(String billFormId, boolean checkPerm, PermissonType permType) {
        // The accounting flag is stored as KDBoolean.TRUE's value, "1", rather than as a Java
        // boolean.
        QFilter filter = new QFilter("fisaccounting", "=", KDBoolean.TRUE.getValue());
        if (checkPerm) {
            // The user id is held as a string in the request context. Long.parseLong throws
            // NumberFormatException if it is not numeric.
            long userId = Long.parseLong(RequestContext.get().getUserId());
            // The org ids from the permission service are ANDed onto the accounting condition, so
            // an org must meet both to be listed.
            filter.and("id", "in", PermissionServiceHelper.getPermOrgs(userId, billFormId, permType.getPermItem()));
        }
        DynamicObjectCollection orgs = QueryServiceHelper.query(AccSysUtil.class.getName(), "bos_org", "id,name", filter.toArray(), "id");
        // Sized to the row count, since each org gives exactly one item.
        List<ComboItem> comboItems = new ArrayList<>(orgs.size());
        for (DynamicObject org : orgs) {
            ComboItem comboItem = new ComboItem();
            // The value is the org id as a string, for example "401". The caption is the org name
            // wrapped in a LocaleString.
            comboItem.setValue(org.getString("id"));
            comboItem.setCaption(new LocaleString(org.getString("name")));
            comboItems.add(comboItem);
        }
        return comboItems;
    }

    /**
     * 取主账簿类型（id、name），没有时返回 null
     */
    public static DynamicObject getMainBookType() {
        // Account type "1" marks the main book type. Ordering by id means that, if several exist,
        // the one with the lowest id is returned.
        DynamicObjectCollection bookTypes = QueryServiceHelper.query(AccSysUtil.class.getName(), "bd_accountbookstype", "id,name",
                new QFilter("accounttype", "=", "1").toArray(), "id");
        return bookTypes.isEmpty() ? null : bookTypes.get(0);
    }
}
