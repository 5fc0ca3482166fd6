/*
 * Builds query filters for account (bd_accountview) and cash flow item (gl_cashflowitem) base data
 * and walks their trees to collect ids or numbers. Filter builders combine account table, enable
 * flag, optional leaf restriction, the organisation base-data filter and a date condition, and
 * getAccountDataSet runs one directly. Tree helpers go up by parent id, down by parent id, or down
 * by longnumber prefix, recursing until no parent or no non-leaf child remains. Some lookups keep
 * only rows whose enddate equals the fixed value from getEndDate, others read every row of a
 * master id.
 */
package kd.fi.ict.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.fi.bd.util.AccountUtils;
import kd.fi.bd.util.CashflowItemVersionUtil;
import kd.fi.ict.enums.KDBoolean;

public class AccountServiceHelper {
    /**
     * Only static members; the private constructor stops instantiation.
     */
    private AccountServiceHelper(){

    }
    /**
     * One shared leaf condition, added by both the account and the cash flow item filter builders.
     */
    private static final QFilter LEAF_FILTER = new QFilter("isleaf", "=", KDBoolean.TRUE.getValue());

    /**
     * Runs the date-aware account filter and returns rows sorted by id, selecting only id when no
     * fields are given; the caller gets an open DataSet and must close it, as the methods below do
     * with their own.
     */
    public static DataSet getAccountDataSet(long orgId, long accountTableId, Date date, boolean isOnlyLeaf, QFilter customFilter, String... fields) {
        QFBuilder qfBuilder = getAccountFilter(orgId, accountTableId, date, isOnlyLeaf, customFilter);
        if (Objects.isNull(fields) || fields.length == 0) {
            fields = new String[]{"id"};
        }

        return QueryServiceHelper.queryDataSet(AccountServiceHelper.class.getName(), "bd_accountview", String.join(",", fields), qfBuilder.toArray(), "id");
    }

    /**
     * Builds the date-free account conditions: given table, enabled rows, the optional custom
     * filter, leaf rows when requested, and the organisation's base-data filter. With no date
     * condition, every row passing these matches, whatever its startdate and enddate.
     */
    public static QFBuilder getAccountFilter(long orgId, long accountTableId, boolean isOnlyLeaf, QFilter customFilter) {
        QFBuilder qfBuilder = new QFBuilder();
        qfBuilder.add("accounttable", "=", accountTableId);
        qfBuilder.add("enable", "=", KDBoolean.TRUE.getValue());
        if (!Objects.isNull(customFilter)) {
            qfBuilder.add(customFilter);
        }

        if (isOnlyLeaf) {
            qfBuilder.add(LEAF_FILTER);
        }

        qfBuilder.add(getBaseDataFilter(orgId));
        return qfBuilder;
    }

    public static List<Long> getAllLeafAccountIds(long orgId, long accountTableId, List<Long> masterIds) {
        return getAllLeafAccounts(orgId, accountTableId, masterIds, "id");
    }

    public static List<Long> getAllLeafAccountMasterIds(long orgId, long accountTableId, List<Long> masterIds) {
        return getAllLeafAccounts(orgId, accountTableId, masterIds, "masterid");
    }

    /**
     * Resolves master ids to leaf accounts of one table: leaf rows among the masters are kept, and
     * non-leaf rows hand their numbers to getLeafAccounts, which descends level by level.
     * masterIds must be non-null. No date condition applies, so a leaf master with several rows is
     * added once per row, which with idField masterid repeats the same value. Example: masters X
     * (leaf) and Y (non-leaf, number 1002) give X plus every leaf reached under parent number
     * 1002.
     */
    private static List<Long> getAllLeafAccounts(long orgId, long accountTableId, List<Long> masterIds, String idField) {
        List<Long> result = new ArrayList<>(masterIds.size());
        QFBuilder accountFilter = getAccountFilter(orgId, accountTableId, false, new QFilter("masterid", "in", masterIds));
        Collection<DynamicObject> accounts = BusinessDataServiceHelper.loadFromCache("bd_accountview", String.join(",", "number", "isleaf", idField), accountFilter.toArray()).values();
        Set<String> parentNumbers = new HashSet<>(masterIds.size());

        for (DynamicObject account : accounts) {
            if (account.getBoolean("isleaf")) {
                result.add(account.getLong(idField));
            } else {
                parentNumbers.add(account.getString("number"));
            }
        }

        if (!parentNumbers.isEmpty()) {
            result.addAll(getLeafAccounts(parentNumbers, orgId, accountTableId, idField));
        }

        return result;
    }

    /**
     * Descends one level per call: loads rows whose parent number is in the set, keeps leaves and
     * recurses on the numbers of non-leaf rows. The caller's set is reused: it is emptied after
     * the query has run and refilled with the next level's numbers, so its contents are gone on
     * return.
     */
    private static List<Long> getLeafAccounts(Set<String> parentNumbers, long orgId, long accountTableId, String idField) {
        List<Long> result = new ArrayList<>(parentNumbers.size());
        QFBuilder accountFilter = getAccountFilter(orgId, accountTableId, false, new QFilter(String.join(".", "parent", "number"), "in", parentNumbers));
        Collection<DynamicObject> accounts = BusinessDataServiceHelper.loadFromCache("bd_accountview", String.join(",", "number", "isleaf", idField), accountFilter.toArray()).values();
        parentNumbers.clear();

        for (DynamicObject account : accounts) {
            if (account.getBoolean("isleaf")) {
                result.add(account.getLong(idField));
            } else {
                parentNumbers.add(account.getString("number"));
            }
        }

        if (!parentNumbers.isEmpty()) {
            result.addAll(getLeafAccounts(parentNumbers, orgId, accountTableId, idField));
        }

        return result;
    }

    /**
     * Fetches the organisation's base-data filter through ThreadCache under the class name,
     * _getBaseDataFilter and the org id, e.g. org 100 gives
     * kd.fi.ict.util.AccountServiceHelper_getBaseDataFilter100; the supplier runs only when that
     * key holds nothing, and later calls get the same QFilter instance.
     */
    public static QFilter getBaseDataFilter(long orgId) {
        return (QFilter)ThreadCache.get(AccountServiceHelper.class.getName() + "_getBaseDataFilter" + orgId, () -> {
            return BaseDataServiceHelper.getBaseDataFilter("bd_accountview", orgId);
        });
    }

    /**
     * Adds a date condition to the basic account filter: with no date only rows whose enddate
     * equals getEndDate's fixed value match; with a date, startdate must be on or before it and
     * enddate strictly after it, so a row ending on that very date is excluded.
     */
    public static QFBuilder getAccountFilter(long orgId, long accountTableId, Date date, boolean isOnlyLeaf, QFilter customFilter) {
        QFBuilder qfBuilder = getAccountFilter(orgId, accountTableId, isOnlyLeaf, customFilter);
        if (Objects.isNull(date)) {
            qfBuilder.add("enddate", "=", getEndDate());
        } else {
            qfBuilder.add("startdate", "<=", date);
            qfBuilder.add("enddate", ">", date);
        }

        return qfBuilder;
    }

    /**
     * No date and no custom filter, so only rows carrying the fixed enddate match.
     */
    public static QFBuilder getInterAccountFilter(long orgId, long accountTableId, boolean isOnlyLeaf) {
        return getAccountFilter(orgId, accountTableId, null, isOnlyLeaf, null);
    }

    public static QFBuilder getInterCashItemFilter(long orgId, boolean isOnlyLeaf) {
        return getInterCashItemFilter(orgId, null, isOnlyLeaf);
    }

    /**
     * Cash flow counterpart of the account filter, with differences: the base-data filter is
     * fetched on each call rather than through ThreadCache, there is no enable or table condition,
     * and a null date compares enddate with CashflowItemVersionUtil.getEndDate instead of this
     * class's getEndDate.
     */
    public static QFBuilder getInterCashItemFilter(long orgId, Date date, boolean isOnlyLeaf) {
        QFBuilder qfBuilder = new QFBuilder();
        qfBuilder.add(BaseDataServiceHelper.getBaseDataFilter("gl_cashflowitem", orgId));
        if (isOnlyLeaf) {
            qfBuilder.add(LEAF_FILTER);
        }

        if (Objects.isNull(date)) {
            qfBuilder.add("enddate", "=", CashflowItemVersionUtil.getEndDate());
        } else {
            qfBuilder.add("startdate", "<=", date);
            qfBuilder.add("enddate", ">", date);
        }

        return qfBuilder;
    }


    /**
     * Ids of every bd_accountview row with this master id, whatever its dates.
     */
    public static Set<Long> getAcctIdByMasterId(long orgId, Long masterId) {
        return getDateIdByMasterId(orgId, masterId, "bd_accountview");

    }
    /**
     * Union of the ancestors from getParentIdsByAcctId and the result of the longnumber lookup.
     * isInclude is passed to both.
     */
    public static Set<Long> getTreeAllIdsByAcctId(long orgId, long acctId, boolean isInclude) {
        Set<Long> Ids = new HashSet<>(10);
        Ids.addAll(getParentIdsByAcctId(orgId, acctId, isInclude));
        // Descendants here are rows of every version, while ancestors are only rows with the fixed
        // enddate; the set drops ids found by both.
        Ids.addAll(getChildrenIdsByAcctNumber(orgId, acctId, isInclude, false));
        return Ids;
    }

    /**
     * Collects numbers of all accounts in one table whose longnumber starts with any given
     * longnumber, limited to rows with the fixed enddate and the table's data filter. The prefix
     * match includes each starting account itself; e.g. {1001, 2202} yields longnumber like 1001%
     * or like 2202%. An empty set adds no longnumber condition, so every such account of the table
     * is returned.
     */
    public static Set<String> getAcctAllChildNumbersByLongNumbers(long orgId,long accountTableId, Set<String> longNumbers) {

        QFilter filter = new QFilter("accounttable", "=", accountTableId);
        filter.and(AccountUtils.getAccountDataFilter(orgId, accountTableId));
        filter.and("enddate", "=", getEndDate());
        QFilter longNumberFilter = null;

        for (String longNumber : longNumbers) {
            QFilter qFilter = new QFilter("longnumber", "like", longNumber + "%");
            if (Objects.isNull(longNumberFilter)) {
                longNumberFilter = qFilter;
            } else {
                // or() extends the first filter, so longNumberFilter ends up holding the whole
                // disjunction.
                longNumberFilter.or(qFilter);
            }
        }

        if (Objects.nonNull(longNumberFilter)) {
            filter.and(longNumberFilter);
        }

        DynamicObjectCollection dynColl = QueryServiceHelper.query(AccountServiceHelper.class.getName(), "bd_accountview", "number", filter.toArray(), null);
        Set<String> numbers = new HashSet<>(10);
        dynColl.forEach((v) -> {
            numbers.add(v.getString("number"));
        });
        return numbers;
    }


    /**
     * Same prefix lookup for cash flow items, limited by the organisation base-data filter and
     * compared with this class's getEndDate rather than CashflowItemVersionUtil's; an empty set
     * again leaves out the longnumber condition.
     */
    public static Set<String> getCfAllChildNumbersByLongNumbers(long orgId, Set<String> longNumbers) {
        QFilter filter = BaseDataServiceHelper.getBaseDataFilter("gl_cashflowitem", orgId);
        filter.and(new QFilter("enddate", "=", getEndDate()));
        QFilter longNumberFilter = null;

        for (String longNumber : longNumbers) {
            QFilter qFilter = new QFilter("longnumber", "like", longNumber + "%");
            if (Objects.isNull(longNumberFilter)) {
                longNumberFilter = qFilter;
            } else {
                longNumberFilter.or(qFilter);
            }
        }

        if (Objects.nonNull(longNumberFilter)) {
            filter.and(longNumberFilter);
        }

        DynamicObjectCollection dynColl = QueryServiceHelper.query(AccountServiceHelper.class.getName(), "gl_cashflowitem", "number", filter.toArray(), null);
        Set<String> numbers = new HashSet<>(10);
        dynColl.forEach((v) -> {
            numbers.add(v.getString("number"));
        });
        return numbers;
    }

    /**
     * Walks up by parent id over rows with the fixed enddate only, so an ancestor without such a
     * row ends the walk there. Example: C under B under A, A with parent 0: C adds B and recurses,
     * B adds A and recurses, A adds nothing; the result is {B, A}, plus C when isInclude. Deeper
     * calls add their own id when isInclude, which only repeats ancestors already added.
     */
    public static Set<Long> getParentIdsByAcctId(long orgId, long acctId, boolean isInclude) {
        Set<Long> Ids = new HashSet<>(10);
        ORM orm = ORM.create();
        QFilter filter = new QFilter("id", "=", acctId);
        filter.and("enddate", "=", getEndDate());
        DataSet ds = orm.queryDataSet("getParentIdsByAcctId", "bd_accountview", "id,parent", filter.toArray());
        // Hand-written equivalent of try-with-resources: a close error is attached to the primary
        // error as suppressed, otherwise it propagates.
        Throwable primaryError = null;

        try {
            while(ds.hasNext()) {
                Row next = ds.next();
                // a parent of 0 marks a top-level item
                if (next.getLong("parent") != 0L) {
                    Ids.add(next.getLong("parent"));
                    Ids.addAll(getParentIdsByAcctId(orgId, next.getLong("parent"), isInclude));
                }
            }
        } catch (Throwable error) {
            primaryError = error;
            throw error;
        } finally {
            if (ds != null) {
                if (primaryError != null) {
                    try {
                        ds.close();
                    } catch (Throwable closeError) {
                        primaryError.addSuppressed(closeError);
                    }
                } else {
                    ds.close();
                }
            }

        }
        if (isInclude) {
            Ids.add(acctId);
        }
        return Ids;
    }
    /**
     * Walks down by parent id over rows with the fixed enddate, depth first; every child is added,
     * or only leaves when isOnlyLeaf, and non-leaf children are always descended so leaves below
     * them are still found.
     */
    public static Set<Long> getChildrenIdsByAcctId(long orgId, long acctId, boolean isInclude,boolean isOnlyLeaf) {
        Set<Long> Ids = new HashSet<>(10);
        ORM orm = ORM.create();
        QFilter filter = new QFilter("parent", "=", acctId);
        filter.and("enddate", "=", getEndDate());
        DataSet ds = orm.queryDataSet("getChildrenIdsByAcctId", "bd_accountview", "id,isleaf", filter.toArray());
        Throwable primaryError = null;
        try {
            while(ds.hasNext()) {
                Row next = ds.next();

                Boolean isleaf = next.getBoolean("isleaf");
                if (isOnlyLeaf){
                    if (isleaf) {
                        Ids.add(next.getLong("id"));
                    }
                }else {
                    Ids.add(next.getLong("id"));
                }
                if (!isleaf) {
                    Ids.addAll(getChildrenIdsByAcctId(orgId, next.getLong("id"), isInclude,isOnlyLeaf));
                }
            }
        } catch (Throwable error) {
            primaryError = error;
            throw error;
        } finally {
            if (ds != null) {
                if (primaryError != null) {
                    try {
                        ds.close();
                    } catch (Throwable closeError) {
                        primaryError.addSuppressed(closeError);
                    }
                } else {
                    ds.close();
                }
            }

        }
        // Each recursive call also applies isInclude, so when it is true every non-leaf descendant
        // is added as well, even with isOnlyLeaf.
        if (isInclude) {
            Ids.add(acctId);
        }
        return Ids;
    }

    /**
     * Delegates to the longnumber-based walk, which unlike getChildrenIdsByAcctId has no date
     * condition and returns rows of every version.
     */
    public static Set<Long> getChildrenIdsByAcctNumber(long orgId, long acctId, boolean isInclude,boolean isOnlyLeaf) {
        return getChildrenIdsByNumber(acctId,isInclude,isOnlyLeaf,"bd_accountview");
    }

    public static Set<Long> getCfIdByMasterId(long orgId, Long masterId) {
        return getDateIdByMasterId(orgId, masterId, "gl_cashflowitem");

    }

    /**
     * Unlike the account version, descendants come from the parent-id walk getChildrenIdsByCfId,
     * not from the longnumber lookup.
     */
    public static Set<Long> getTreeAllIdsByCfId(long orgId, long cfId, boolean isInclude) {
        Set<Long> Ids = new HashSet<>(10);
        Ids.addAll(getParentIdsByCfId(orgId, cfId, isInclude));
        Ids.addAll(getChildrenIdsByCfId(orgId, cfId, isInclude, false));
        return Ids;
    }

    /**
     * Same upward walk as getParentIdsByAcctId but with no enddate condition, so every row with
     * the given id is followed.
     */
    public static Set<Long> getParentIdsByCfId(long orgId, long cfId, boolean isInclude) {
        Set<Long> Ids = new HashSet<>(10);
        ORM orm = ORM.create();
        QFilter filter = new QFilter("id", "=", cfId);
        DataSet ds = orm.queryDataSet("getParentIdsByCfId", "gl_cashflowitem", "id,parent", filter.toArray());
        Throwable primaryError = null;

        try {
            while(ds.hasNext()) {
                Row next = ds.next();
                // a parent of 0 marks a top-level item
                if (next.getLong("parent") != 0L) {
                    Ids.add(next.getLong("parent"));
                    Ids.addAll(getParentIdsByCfId(orgId, next.getLong("parent"), isInclude));
                }
            }
        } catch (Throwable error) {
            primaryError = error;
            throw error;
        } finally {
            if (ds != null) {
                if (primaryError != null) {
                    try {
                        ds.close();
                    } catch (Throwable closeError) {
                        primaryError.addSuppressed(closeError);
                    }
                } else {
                    ds.close();
                }
            }

        }
        if (isInclude) {
            Ids.add(cfId);
        }
        return Ids;
    }

    /**
     * Same downward walk as getChildrenIdsByAcctId but without the enddate condition, so children
     * whose parent is cfId are collected whatever their dates.
     */
    public static Set<Long> getChildrenIdsByCfId(long orgId, long cfId, boolean isInclude,boolean isOnlyLeaf) {
        Set<Long> Ids = new HashSet<>(10);
        ORM orm = ORM.create();
        QFilter filter = new QFilter("parent", "=", cfId);
        DataSet ds = orm.queryDataSet("getChildrenIdsByCfId", "gl_cashflowitem", "id,isleaf", filter.toArray());
        Throwable primaryError = null;

        try {
            while(ds.hasNext()) {
                Row next = ds.next();
                Boolean isleaf = next.getBoolean("isleaf");
                if (isOnlyLeaf){
                    if (isleaf) {
                        Ids.add(next.getLong("id"));
                    }
                }else {
                    Ids.add(next.getLong("id"));
                }

                if (!isleaf) {
                    Ids.addAll(getChildrenIdsByCfId(orgId, next.getLong("id"), isInclude,isOnlyLeaf));
                }
            }
        } catch (Throwable error) {
            primaryError = error;
            throw error;
        } finally {
            if (ds != null) {
                if (primaryError != null) {
                    try {
                        ds.close();
                    } catch (Throwable closeError) {
                        primaryError.addSuppressed(closeError);
                    }
                } else {
                    ds.close();
                }
            }

        }
        if (isInclude) {
            Ids.add(cfId);
        }
        return Ids;
    }

    public static Set<Long> getChildrenIdsByCfItemNumber(long orgId, long cfId, boolean isInclude,boolean isOnlyLeaf) {
        return getChildrenIdsByNumber(cfId,isInclude,isOnlyLeaf,"gl_cashflowitem");
    }

    /**
     * Returns the id of every row of formKey with the given master id, closing the DataSet through
     * try-with-resources; an unmatched master id gives an empty set.
     */
    public static Set<Long> getDateIdByMasterId(long orgId, Long masterId, String formKey) {
        QFilter filter = new QFilter("masterid", "=", masterId);
        ORM orm = ORM.create();
        Set<Long> ids = new HashSet<>(0);
        try (DataSet ds = orm.queryDataSet("getParentIdsByCfId", formKey, "id,parent", filter.toArray())) {
            while(ds.hasNext()) {
                Row next = ds.next();
                ids.add(next.getLong("id"));
            }
        }
        return ids;
    }

    /**
     * The result holds row ids of every version, not master ids.
     */
    private static Set<Long> getChildrenIdsByNumber(long itemId, boolean isInclude, boolean isOnlyLeaf, String formKey) {
        Set<Long> Ids = new HashSet<>(10);
        DynamicObject dyn = BusinessDataServiceHelper.loadSingleFromCache(itemId, formKey);
        QFilter filter = new QFilter("longnumber", "like", dyn.getString("longnumber") + "%");
        // For accounts the prefix condition is rebuilt behind a same-table condition, so items
        // with the same longnumber in other tables are left out.
        if("bd_accountview".equals(formKey)){
            filter = QFilter.of("accounttable = ?", dyn.getLong("accounttable.id"));
            filter.and(new QFilter("longnumber", "like", dyn.getString("longnumber") + "%"));
        }

        // First pass only maps the prefix matches to master ids; with no date condition, any
        // matching row brings its master in.
        DynamicObjectCollection dynColl = QueryServiceHelper.query(AccountServiceHelper.class.getName(), formKey, "longnumber,id,masterid,isleaf", filter.toArray(), null);
        Set<Long> masterIds = new HashSet<>(dynColl.size());
        dynColl.forEach(v -> {
            masterIds.add(v.getLong("masterid"));
        });

        // Re-queries every version of each matched master id with no date condition. The starting
        // item's versions are included with isInclude, the others if leaf or isOnlyLeaf is off.
        filter = new QFilter("masterid", "in", masterIds);
        ORM orm = ORM.create();
        DataSet ds = orm.queryDataSet(AccountServiceHelper.class.getName(), formKey, "id,masterid,isleaf", filter.toArray());
        Throwable primaryError = null;
        try {
            while(ds.hasNext()) {
                Row next = ds.next();

                Boolean isleaf = next.getBoolean("isleaf");
                // Read as masterMatches ? isInclude : (isleaf || !isOnlyLeaf). Example: with
                // isInclude false and isOnlyLeaf true, the start item's rows are skipped, leaf
                // descendant rows kept and non-leaf descendant rows skipped. The leaf test is per
                // row, so a master whose rows differ in isleaf contributes only its leaf rows.
                if (next.getLong("masterid") == dyn.getLong("masterid") ? isInclude : isleaf || !isOnlyLeaf) {
                    Ids.add(next.getLong("id"));
                }
            }
        } catch (Throwable error) {
            primaryError = error;
            throw error;
        } finally {
            if (ds != null) {
                if (primaryError != null) {
                    try {
                        ds.close();
                    } catch (Throwable closeError) {
                        primaryError.addSuppressed(closeError);
                    }
                } else {
                    ds.close();
                }
            }

        }
        return Ids;
    }

    /**
     * Returns a new mutable list of the four entity keys on each call, so a caller may change its
     * copy without affecting others.
     */
    public static List<String> getValueSource(){

        return new ArrayList<>(Arrays.asList("bd_customer", "bd_supplier", "bos_org", "bd_bizpartner"));
    }
    /**
     * Builds the fixed end date used by the enddate conditions, parsing a constant text with a new
     * formatter on each call in the default time zone; any parse failure is rethrown as a
     * KDBizException with a localised message.
     */
    private static Date getEndDate() {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse("2999-12-31");
        } catch (ParseException e) {
            throw new KDBizException(ResManager.loadKDString("日期解析异常", "AccountServiceHelper_0", "fi-ict-common"));
        }

    }

}
