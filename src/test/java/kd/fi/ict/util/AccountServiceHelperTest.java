/*
 * Checks AccountServiceHelper's account and cash-flow lookups against rows saved once in putData.
 * The rows are two orgs sharing account table 10, a disabled account, rows of another org, and
 * versioned rows that share a master id and split their validity at 1 Jan 2020. Each test queries
 * with org 100 and compares the returned ids. Sets are used where the helper fixes no order, and
 * lists where the order of a DataSet is itself checked. No test writes rows, so the tests do not
 * depend on one another's order.
 */
package kd.fi.ict.util;

import static kd.fi.ict.util.StoreRows.END;
import static kd.fi.ict.util.StoreRows.date;
import static kd.fi.ict.util.StoreRows.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class AccountServiceHelperTest {
    /**
     * Versions are split at NEW_START: a row ending then is the earlier version, and a row
     * starting then is the one in force now. date takes one-based months.
     */
    private static final Date OLD_START = date(2000, 1, 1);
    private static final Date NEW_START = date(2020, 1, 1);

    /*
     * Accounts of org 100, table 10: 1001 > 100101 > 10010101 (master 3: id 3 current, id 5 ended
     * 2020), 1001 > 100102, 1003, and 1002 disabled. Org 200 uses the same table: 1001 > 100109.
     * Cash-flow items of org 100: 01 > 0101 (master 22: id 22 current, id 25 ended 2020),
     * 01 > 0102 > 010201; org 200: 02 (id 26).
     */
    @BeforeClass
    public static void putData() {
        DynamicObject org100 = save("bos_org", "id", 100L);
        DynamicObject org200 = save("bos_org", "id", 200L);
        DynamicObject table = save("bd_accounttable", "id", 10L);
        // Parents are saved before children because item derives each long number from the parent
        // row.
        DynamicObject a1 = account(1, 1, "1001", null, false, true, org100, table, OLD_START, END);
        DynamicObject a2 = account(2, 2, "100101", a1, false, true, org100, table, OLD_START, END);
        account(3, 3, "10010101", a2, true, true, org100, table, NEW_START, END);
        account(4, 4, "100102", a1, true, true, org100, table, OLD_START, END);
        // Id 5 is the earlier version of master 3: valid from 2000 until 2020. Only a date before
        // 2020 should pick it instead of id 3.
        account(5, 3, "10010101", a2, true, true, org100, table, OLD_START, NEW_START);
        // Org 200 has its own 1001 in the same table 10, so table-only conditions would leak ids 6
        // and 9 into org 100's results.
        DynamicObject a6 = account(6, 6, "1001", null, false, true, org200, table, OLD_START, END);
        account(7, 7, "1002", null, true, false, org100, table, OLD_START, END);
        account(8, 8, "1003", null, true, true, org100, table, OLD_START, END);
        account(9, 9, "100109", a6, true, true, org200, table, OLD_START, END);

        DynamicObject c21 = cashItem(21, 21, "01", null, false, org100, OLD_START, END);
        cashItem(22, 22, "0101", c21, true, org100, NEW_START, END);
        DynamicObject c23 = cashItem(23, 23, "0102", c21, false, org100, OLD_START, END);
        cashItem(24, 24, "010201", c23, true, org100, OLD_START, END);
        // Id 25 is the earlier version of cash item master 22, mirroring accounts 3 and 5.
        cashItem(25, 22, "0101", c21, true, org100, OLD_START, NEW_START);
        cashItem(26, 26, "02", null, true, org200, OLD_START, END);
    }

    /**
     * Accounts add the enable flag and the account table. Cash items carry neither.
     */
    private static DynamicObject account(long id, long masterId, String number, DynamicObject parent, boolean leaf, boolean enable,
                                         DynamicObject org, DynamicObject table, Date start, Date end) {
        return item("bd_accountview", id, masterId, number, parent, leaf, org, start, end, "enable", enable, "accounttable", table);
    }

    private static DynamicObject cashItem(long id, long masterId, String number, DynamicObject parent, boolean leaf,
                                          DynamicObject org, Date start, Date end) {
        return item("gl_cashflowitem", id, masterId, number, parent, leaf, org, start, end);
    }

    private static DynamicObject item(String entityName, long id, long masterId, String number, DynamicObject parent, boolean leaf,
                                      DynamicObject org, Date start, Date end, Object... more) {
        // For example, 10010101 under 100101 under 1001 gives "1001_100101_10010101". Both
        // versions 3 and 5 share this long number.
        String longNumber = parent == null ? number : parent.getString("longnumber") + "_" + number;
        List<Object> values = new ArrayList<>(Arrays.asList("id", id, "masterid", masterId, "number", number, "longnumber", longNumber,
                "parent", parent, "isleaf", leaf, "useorg", org, "startdate", start, "enddate", end));
        // The extra name and value pairs follow the common ones. save reads the array strictly as
        // alternating names and values.
        values.addAll(Arrays.asList(more));
        return save(entityName, values.toArray());
    }

    /**
     * Keeps the data set's row order, so list assertions also check the order the helper returns.
     */
    private static List<Long> ids(DataSet rows) {
        List<Long> ids = new ArrayList<>();
        rows.forEachRemaining(row -> ids.add(row.getLong("id")));
        return ids;
    }

    /**
     * Runs the filters through a plain query and collects ids into a set, so order is ignored.
     */
    private static Set<Long> ids(String entityName, QFBuilder filters) {
        Set<Long> ids = new HashSet<>();
        QueryServiceHelper.query(entityName, "id", filters.toArray()).forEach(row -> ids.add(row.getLong("id")));
        return ids;
    }

    private static Set<Long> set(long... ids) {
        Set<Long> set = new HashSet<>();
        for (long id : ids) {
            set.add(id);
        }
        return set;
    }

    @Test
    public void accountFiltersKeepTheOrgsEnabledAccountsOfTheVersionInForce() {
        // Leaves first: the org's shared, thread-cached filter must not be narrowed for later calls.
        assertEquals(Arrays.asList(3L, 4L, 8L), ids(AccountServiceHelper.getAccountDataSet(100, 10, null, true, null)));
        // Without a date only the current version 3 is kept. Disabled 7 and org 200's rows 6 and 9
        // are left out.
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L, 8L), ids(AccountServiceHelper.getAccountDataSet(100, 10, null, false, null)));
        // On 1 June 2010 the earlier version 5 is in force, and 3 has not started yet.
        assertEquals(Arrays.asList(1L, 2L, 4L, 5L, 8L), ids(AccountServiceHelper.getAccountDataSet(100, 10, date(2010, 6, 1), false, null)));
        // The extra filter leaves 100101 and 10010101. Asking only for leaves as of NEW_START then
        // leaves id 3.
        assertEquals(Arrays.asList(3L), ids(AccountServiceHelper.getAccountDataSet(100, 10, NEW_START, true, new QFilter("number", "like", "100101%"))));
        // This filter keeps both versions 3 and 5, yet still drops disabled 7 and org 200's rows.
        assertEquals(set(1, 2, 3, 4, 5, 8), ids("bd_accountview", AccountServiceHelper.getAccountFilter(100, 10, false, null)));
        // With true, the inter-account filter yields only the current leaves 3, 4 and 8.
        assertEquals(set(3, 4, 8), ids("bd_accountview", AccountServiceHelper.getInterAccountFilter(100, 10, true)));
        // The base-data filter keeps every row of org 100, including disabled 7 and both versions
        // of master 3.
        assertEquals(set(1, 2, 3, 4, 5, 7, 8), ids("bd_accountview", new QFBuilder().add(AccountServiceHelper.getBaseDataFilter(100))));
    }

    @Test
    public void cashItemFiltersKeepTheOrgsItemsOfTheVersionInForce() {
        // Without a date the expired version 25 is dropped, and org 200's item 26 never shows.
        assertEquals(set(21, 22, 23, 24), ids("gl_cashflowitem", AccountServiceHelper.getInterCashItemFilter(100, false)));
        // Passing true keeps only the leaves 22 and 24.
        assertEquals(set(22, 24), ids("gl_cashflowitem", AccountServiceHelper.getInterCashItemFilter(100, true)));
        // On 1 June 2010 item 22 has not started, so its earlier version 25 stands in the result
        // beside leaf 24.
        assertEquals(set(24, 25), ids("gl_cashflowitem", AccountServiceHelper.getInterCashItemFilter(100, date(2010, 6, 1), true)));
    }

    @Test
    public void leafExpansionKeepsLeavesAndWalksDownFromParents() {
        // Leaf 8 is kept as given. Parent 1 is expanded to the leaves under it, including both
        // versions 3 and 5. The result is sorted because its order is not fixed.
        List<Long> ids = AccountServiceHelper.getAllLeafAccountIds(100, 10, Arrays.asList(8L, 1L));
        Collections.sort(ids);
        assertEquals(Arrays.asList(3L, 4L, 5L, 8L), ids);
        // Master 3 appears twice because ids 3 and 5 share it, so the list keeps duplicates.
        List<Long> masterIds = AccountServiceHelper.getAllLeafAccountMasterIds(100, 10, Arrays.asList(8L, 1L));
        Collections.sort(masterIds);
        assertEquals(Arrays.asList(3L, 3L, 4L, 8L), masterIds);
    }

    @Test
    public void accountTreeWalksUpAndDown() {
        // The ancestors of 3 are 2 and 1. Passing true adds 3 itself.
        assertEquals(set(1, 2), AccountServiceHelper.getParentIdsByAcctId(100, 3, false));
        assertEquals(set(1, 2, 3), AccountServiceHelper.getParentIdsByAcctId(100, 3, true));
        // By id only the current version 3 appears under 1, unlike the lookups by number below.
        // The second flag set to true drops non-leaf 2, and the first set to true adds 1 and 2.
        assertEquals(set(2, 3, 4), AccountServiceHelper.getChildrenIdsByAcctId(100, 1, false, false));
        assertEquals(set(3, 4), AccountServiceHelper.getChildrenIdsByAcctId(100, 1, false, true));
        assertEquals(set(1, 2, 3, 4), AccountServiceHelper.getChildrenIdsByAcctId(100, 1, true, true));
        // By number: row ids of every version, as the ancestors are row ids.
        assertEquals(set(3, 5), AccountServiceHelper.getChildrenIdsByAcctNumber(100, 2, false, false));
        assertEquals(set(2, 3, 5), AccountServiceHelper.getChildrenIdsByAcctNumber(100, 2, true, true));
        // For account 2 with true, the result is ancestor 1, account 2 itself, and both versions 3
        // and 5 below it.
        assertEquals(set(1, 2, 3, 5), AccountServiceHelper.getTreeAllIdsByAcctId(100, 2, true));
    }

    @Test
    public void cashItemTreeWalksUpAndDown() {
        // Walking up from 010201 (id 24) passes 0102 (23) and then 01 (21).
        assertEquals(set(21, 23), AccountServiceHelper.getParentIdsByCfId(100, 24, false));
        // The leaves under 21 include both the current item 22 and its earlier version 25.
        assertEquals(set(22, 24, 25), AccountServiceHelper.getChildrenIdsByCfId(100, 21, false, true));
        assertEquals(set(24), AccountServiceHelper.getChildrenIdsByCfItemNumber(100, 23, false, false));
        // Under 21 by number, the result is 22, 23, 24 and 25, counting both versions of master
        // 22.
        assertEquals(set(22, 23, 24, 25), AccountServiceHelper.getChildrenIdsByCfItemNumber(100, 21, false, false));
        assertEquals(set(22, 24, 25), AccountServiceHelper.getChildrenIdsByCfItemNumber(100, 21, false, true));
        // For 23 with true, the result is parent 21, item 23 itself and child 24.
        assertEquals(set(21, 23, 24), AccountServiceHelper.getTreeAllIdsByCfId(100, 23, true));
    }

    @Test
    public void masterIdGivesEveryVersion() {
        // A master id maps to every version row of the org: 3 and 5 for accounts, 22 and 25 for
        // cash items.
        assertEquals(set(3, 5), AccountServiceHelper.getAcctIdByMasterId(100, 3L));
        assertEquals(set(22, 25), AccountServiceHelper.getCfIdByMasterId(100, 22L));
    }

    @Test
    public void childNumbersUnderLongNumbers() {
        // Each long number gives its own account's number and every number below it. Org 200's
        // 100109 is not under either requested prefix.
        assertEquals(new HashSet<>(Arrays.asList("100101", "10010101", "100102")), AccountServiceHelper.getAcctAllChildNumbersByLongNumbers(100, 10,
                new HashSet<>(Arrays.asList("1001_100101", "1001_100102"))));
        // An empty set means all of the org's accounts in the table. containsAll is used, so other
        // numbers of org 100, such as 1002, are neither required nor ruled out.
        Set<String> all = AccountServiceHelper.getAcctAllChildNumbersByLongNumbers(100, 10, Collections.emptySet());
        assertTrue(all.containsAll(Arrays.asList("1001", "100101", "10010101", "100102", "1003")));
        // Org 200's account in the same table must not appear.
        assertFalse(all.contains("100109"));
        assertEquals(new HashSet<>(Arrays.asList("0102", "010201")), AccountServiceHelper.getCfAllChildNumbersByLongNumbers(100,
                Collections.singleton("01_0102")));
        // With no prefixes, all of org 100's item numbers come back, and org 200's "02" does not.
        assertEquals(new HashSet<>(Arrays.asList("01", "0101", "0102", "010201")), AccountServiceHelper.getCfAllChildNumbersByLongNumbers(100,
                Collections.emptySet()));
    }

    @Test
    public void valueSourceIsANewListEachCall() {
        // The fixed four entity names come in this order. Clearing the returned list must leave
        // the next call's list at four entries.
        List<String> sources = AccountServiceHelper.getValueSource();
        assertEquals(Arrays.asList("bd_customer", "bd_supplier", "bos_org", "bd_bizpartner"), sources);
        sources.clear();
        assertEquals(4, AccountServiceHelper.getValueSource().size());
    }
}
