/*
 * Fills list-form common filter columns with defaults. Organization columns get the accounting
 * orgs the user may view, book-type columns are reduced to the main book type, and account-table
 * columns default to their first option. getDefaultId picks the organization default, preferring
 * the current request's org, while setPeriodTypeDefaultValue derives a form model's period type
 * from the account books of the selected orgs. Every filter column passed in is cast to
 * CommonFilterColumn, so a column of another kind makes these loops throw ClassCastException.
 */
package kd.fi.ict.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.IFormView;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.field.ComboItem;
import kd.bos.list.IListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.bd.util.BatchProcessUtil;
import kd.fi.ict.accsys.AccSysUtil;

/**
 * 列表过滤条件工具类
 */
public class ListFilterUtils {

    /**
     * 组织过滤条件加载
     *
     * @param listView 列表视图
     * @param args     过滤容器初始化参数
     */
    public static void initListOrgFilter(IListView listView, FilterContainerInitArgs args) {
        String billFormID = listView.getBillFormId();
        List<FilterColumn> listFilterColumns = args.getCommonFilterColumns();
        Iterator<FilterColumn> iterator = listFilterColumns.iterator();
        while (iterator.hasNext()) {
            CommonFilterColumn commFilter = (CommonFilterColumn) iterator.next();
            String fieldName = commFilter.getFieldName();
            // Both org. and useorg. columns match, and each matching column reloads the org combo
            // items for the list's bill form with view permission.
            if (fieldName.startsWith("org.") || fieldName.startsWith("useorg.")) {
                List<ComboItem> comboItems = AccSysUtil.getAllAcctOrgComboItem(billFormID, true, PermissonType.VIEW);
                commFilter.setComboItems(comboItems);
                // getDefaultId reads the first item when the current org is absent, so it is
                // called only for a non-empty list.
                if (!comboItems.isEmpty()) {
                    commFilter.setDefaultValue(getDefaultId(comboItems));
                }
            }
        }
    }


    /**
     * 账簿类型过滤条件加载
     *
     * @param view              表单视图
     * @param listFilterColumns 常用过滤列
     */
    public static void initListBookFilter(IFormView view, List<FilterColumn> listFilterColumns) {
        Iterator<FilterColumn> iterator = listFilterColumns.iterator();
        while (iterator.hasNext()) {
            CommonFilterColumn commFilter = (CommonFilterColumn) iterator.next();
            String fieldName = commFilter.getFieldName();
            if (fieldName.startsWith("booktype.")) {
                // The column's options are replaced by one item, the main book type, which also
                // becomes the default; no other book type can be chosen in this column.
                DynamicObject mainBookType = AccSysUtil.getMainBookType();
                ComboItem comboItem = new ComboItem();
                comboItem.setValue(mainBookType.getString("id"));
                comboItem.setCaption(new LocaleString(mainBookType.getString("name")));
                List<ComboItem> comboItemlst = new ArrayList<ComboItem>() {{
                    add(comboItem);
                }};
                commFilter.setComboItems(comboItemlst);
                commFilter.setDefaultValue(comboItem.getValue());
            }
        }
    }


    /**
     * 核算账簿过滤条件加载
     *
     * @param view              表单视图
     * @param listFilterColumns 常用过滤列
     */
    public static void initListAcctTableFilter(IFormView view, List<FilterColumn> listFilterColumns) {
        Iterator<FilterColumn> iterator = listFilterColumns.iterator();
        while (iterator.hasNext()) {
            CommonFilterColumn commFilter = (CommonFilterColumn) iterator.next();
            String fieldName = commFilter.getFieldName();
            if (fieldName.startsWith("accounttable.")) {
                List<ComboItem> comboItems = commFilter.getComboItems();
                // Uses whatever options the column already has; when it has none, no default is
                // set.
                if (comboItems.size() > 0) {
                    String defBookType = comboItems.get(0).getValue();
                    commFilter.setDefaultValue(defBookType);
                }
            }
        }
    }

    /**
     * 根据勾选的组织加载期间类型默认值
     *
     * @param view     表单视图
     * @param orgField 多选组织基础资料字段
     */
    public static void setPeriodTypeDefaultValue(IFormView view, String orgField) {
        IDataModel model = view.getModel();
        DynamicObject mainBookType = AccSysUtil.getMainBookType();
        // The org field is cast to a multi-select basedata collection. Each selected row's
        // fbasedataid_id gives an org id, and duplicate ids collapse in the set.
        MulBasedataDynamicObjectCollection mulOrg = (MulBasedataDynamicObjectCollection) model.getValue(orgField);
        Set<Long> orgIds = mulOrg.stream().map(v -> v.getLong("fbasedataid_id")).collect(Collectors.toSet());
        // The book-type condition is built once and shared by every batch query below.
        QFilter fbookstype = new QFilter("bookstype", "=", mainBookType.getLong("id"));
        //按组织分批查询主账簿类型账簿的期间类型
        DynamicObjectCollection periodType = BatchProcessUtil.batchQueryDynColl(orgIds, batchData -> {
            QFilter fOrgIds = new QFilter("org", "in", batchData);
            return QueryServiceHelper.query("gl_accountbook", "periodtype",
                    new QFilter[]{fbookstype, fOrgIds});
        });
        // With several selected orgs, only the first row returned decides the period type. When no
        // matching book is found, the field is cleared.
        if (!periodType.isEmpty()) {
            model.setValue("periodtype", periodType.get(0).getLong("periodtype"));
        } else {
            model.setValue("periodtype", null);
        }
    }

    /**
     * 取列表组织控件初始默认值方法
     *
     * @return 当前组织在选项中时取当前组织，否则取第一个选项
     */
    public static String getDefaultId(List<ComboItem> items) {
        // Example: with current org 100 and items "", "200", "100", the empty value is skipped,
        // 200 is rejected and "100" is returned. With items "200", "300", nothing matches and
        // "200" is returned.
        long currOrgId = RequestContext.get().getOrgId();
        for (ComboItem item : items) {
            // Null items and empty values are skipped before parsing; any other non-numeric value
            // makes Long.valueOf throw NumberFormatException.
            if (Objects.nonNull(item) && item.getValue().length() > 0 && Long.valueOf(item.getValue()).equals(currOrgId)) {
                return currOrgId + "";
            }
        }
        // Falls back to the first item, which throws IndexOutOfBoundsException on an empty list.
        return items.get(0).getValue();
    }
}
