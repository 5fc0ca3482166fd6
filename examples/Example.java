/*
 * Builds a four-account tree for org 1 and account table 7, with 1001 above 1002 and 1002 above
 * leaves 100201 and 100202, then prints what several AccountServiceHelper lookups give for it.
 * Each account is saved as soon as it is built, so the later lookups query stored rows. Parents
 * must be created before their children, because a child's long number is read from its parent.
 */
import java.util.Collections;
import java.util.GregorianCalendar;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.ict.util.AccountServiceHelper;

/** Puts a small account tree of org 1 into the stand-in store and prints what a few calls return. */
public class Example {
    /**
     * Saves one account row whose master id equals its own id, so each account here has a single
     * version. The row is valid from 1 Jan 2020 to 31 Dec 2999 and is always enabled.
     */
    static DynamicObject account(long id, String number, DynamicObject parent, boolean leaf, DynamicObject org, DynamicObject table) {
        DynamicObject o = BusinessDataServiceHelper.newDynamicObject("bd_accountview");
        o.set("id", id);
        o.set("masterid", id);
        o.set("number", number);
        // A root keeps its own number, and a child appends its number to the parent's long number.
        // For example, 100201 under 1002 under 1001 becomes "1001_1002_100201".
        o.set("longnumber", parent == null ? number : parent.getString("longnumber") + "_" + number);
        o.set("parent", parent);
        o.set("isleaf", leaf);
        o.set("enable", true);
        o.set("accounttable", table);
        o.set("useorg", org);
        // GregorianCalendar months start at zero, so month 0 is January and month 11 is December.
        o.set("startdate", new GregorianCalendar(2020, 0, 1).getTime());
        o.set("enddate", new GregorianCalendar(2999, 11, 31).getTime());
        SaveServiceHelper.save(new DynamicObject[]{o});
        return o;
    }

    public static void main(String[] args) {
        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("bos_org");
        org.set("id", 1L);
        DynamicObject table = BusinessDataServiceHelper.newDynamicObject("bd_accounttable");
        table.set("id", 7L);
        // Order matters: cash must exist before bank, and bank before the leaves, since each child
        // reads its parent's "longnumber".
        DynamicObject cash = account(11L, "1001", null, false, org, table);
        DynamicObject bank = account(12L, "1002", cash, false, org, table);
        account(13L, "100201", bank, true, org, table);
        account(14L, "100202", bank, true, org, table);

        // Passes org 1, table 7 and the root account id 11 as the parent to expand.
        System.out.println("leaves under 1001: " + AccountServiceHelper.getAllLeafAccountIds(1L, 7L, Collections.singletonList(11L)));
        System.out.println("parents of 13: " + AccountServiceHelper.getParentIdsByAcctId(1L, 13L, false));
        System.out.println("tree of 12: " + AccountServiceHelper.getTreeAllIdsByAcctId(1L, 12L, true));
        System.out.println("numbers under 1001_1002: " + AccountServiceHelper.getAcctAllChildNumbersByLongNumbers(1L, 7L, Collections.singleton("1001_1002")));
        System.out.println("value sources: " + AccountServiceHelper.getValueSource());
    }
}
