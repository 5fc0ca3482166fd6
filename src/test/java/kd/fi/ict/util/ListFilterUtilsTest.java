/*
 * Checks ListFilterUtils' list filter setup against saved orgs, permissions, book types and
 * account books. Four orgs are saved: A, B and D are accounting orgs. User 601 has view permission
 * on ict_list for A, B and C, and on another entity for D. The org column should list the
 * accounting orgs the user may view and default to the current org when it is listed, or else to
 * the first item. The book-type column should offer and default to the main type. The
 * account-table column should default to its first option. The period type should follow the
 * chosen org's main account book.
 */
package kd.fi.ict.util;

import static kd.fi.ict.util.StoreRows.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormView;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.field.ComboItem;
import kd.bos.list.ListView;

public class ListFilterUtilsTest {
    @BeforeClass
    public static void putData() {
        DynamicObject orgA = save("bos_org", "id", 401L, "name", "Org A", "fisaccounting", true);
        DynamicObject orgB = save("bos_org", "id", 402L, "name", "Org B", "fisaccounting", true);
        // Org C is not an accounting org, so it must be left out despite the permission.
        DynamicObject orgC = save("bos_org", "id", 403L, "name", "Org C", "fisaccounting", false);
        DynamicObject orgD = save("bos_org", "id", 404L, "name", "Org D", "fisaccounting", true);
        for (DynamicObject org : Arrays.asList(orgA, orgB, orgC)) {
            save("perm_userperm", "user", 601L, "org", org, "entity", "ict_list", "permitem", PermissonType.VIEW.getPermItem());
        }
        // Org D's permission is on another entity, so it is not listed for ict_list.
        save("perm_userperm", "user", 601L, "org", orgD, "entity", "ict_otherlist", "permitem", PermissonType.VIEW.getPermItem());
        // Account type "1" is what makes 701 the main book type. 702 is the only other type.
        DynamicObject mainBookType = save("bd_accountbookstype", "id", 701L, "name", "Main", "accounttype", "1");
        DynamicObject otherBookType = save("bd_accountbookstype", "id", 702L, "name", "Other", "accounttype", "2");
        // Org A's book uses the main type with period type 801. Org B's book uses the other type,
        // so B has no main book.
        save("gl_accountbook", "id", 7101L, "org", orgA, "bookstype", mainBookType, "periodtype", 801L);
        save("gl_accountbook", "id", 7102L, "org", orgB, "bookstype", otherBookType, "periodtype", 802L);
    }

    private static ComboItem item(String value) {
        ComboItem item = new ComboItem();
        item.setValue(value);
        return item;
    }

    private static List<String> values(List<ComboItem> items) {
        List<String> values = new ArrayList<>();
        items.forEach(item -> values.add(item.getValue()));
        return values;
    }

    /**
     * Sets the user and current org, then runs the org-filter setup on a list over ict_list with
     * an org column and a book-type column. It checks that the book-type column gets no items, and
     * returns the org column.
     */
    private static CommonFilterColumn initOrgColumn(String userId, long orgId) {
        RequestContext.get().setUserId(userId);
        RequestContext.get().setOrgId(orgId);
        CommonFilterColumn org = new CommonFilterColumn("org.id");
        List<FilterColumn> columns = Arrays.asList(org, new CommonFilterColumn("booktype.id"));
        ListFilterUtils.initListOrgFilter(new ListView(new DataModel(), "ict_list"), new FilterContainerInitArgs(columns));
        assertTrue(((CommonFilterColumn) columns.get(1)).getComboItems().isEmpty());
        return org;
    }

    @Test
    public void orgColumnsOfferTheViewableAccountingOrgs() {
        CommonFilterColumn org = initOrgColumn("601", 402L);
        // Only A and B remain, in id order, with names as captions.
        assertEquals(Arrays.asList("401", "402"), values(org.getComboItems()));
        assertEquals("Org A", org.getComboItems().get(0).getCaption().toString());
        // Current org 402 is listed, so it becomes the default.
        assertEquals("402", org.getDefaultValue());
        // Current org 404 is not listed, so the default falls back to the first item, 401.
        assertEquals("401", initOrgColumn("601", 404L).getDefaultValue());
        // User 602 holds no permissions, so nothing is offered and no default is set.
        CommonFilterColumn none = initOrgColumn("602", 402L);
        assertTrue(none.getComboItems().isEmpty());
        assertNull(none.getDefaultValue());
    }

    @Test
    public void bookTypeColumnOffersAndDefaultsToTheMainBookType() {
        CommonFilterColumn bookType = new CommonFilterColumn("booktype.id");
        ListFilterUtils.initListBookFilter(new FormView(new DataModel()), Arrays.asList(bookType));
        // Only the main type 701 is offered, not 702.
        assertEquals(Arrays.asList("701"), values(bookType.getComboItems()));
        assertEquals("Main", bookType.getComboItems().get(0).getCaption().toString());
        assertEquals("701", bookType.getDefaultValue());
    }

    @Test
    public void accountTableColumnDefaultsToItsFirstOption() {
        CommonFilterColumn table = new CommonFilterColumn("accounttable.id");
        table.setComboItems(Arrays.asList(item("11"), item("12")));
        CommonFilterColumn empty = new CommonFilterColumn("accounttable.id");
        ListFilterUtils.initListAcctTableFilter(new FormView(new DataModel()), Arrays.asList(table, empty));
        // The first option, 11, becomes the default. A column with no options stays without a
        // default.
        assertEquals("11", table.getDefaultValue());
        assertNull(empty.getDefaultValue());
    }

    @Test
    public void periodTypeComesFromThePickedOrgsMainBook() {
        DataModel model = new DataModel();
        FormView view = new FormView(model);
        model.setValue("orgs", orgs(401L));
        ListFilterUtils.setPeriodTypeDefaultValue(view, "orgs");
        // Org 401's main book, 7101, gives period type 801.
        assertEquals(801L, model.getValue("periodtype"));
        model.setValue("orgs", orgs(402L));
        ListFilterUtils.setPeriodTypeDefaultValue(view, "orgs");
        // Org 402 has only a non-main book, so the period type is left empty.
        assertNull(model.getValue("periodtype"));
    }

    /**
     * Builds a multi-select org value whose rows hold each org id in "fbasedataid_id".
     */
    private static MulBasedataDynamicObjectCollection orgs(long... orgIds) {
        MulBasedataDynamicObjectCollection orgs = new MulBasedataDynamicObjectCollection();
        for (long orgId : orgIds) {
            DynamicObject row = new DynamicObject("orgs");
            row.set("fbasedataid_id", orgId);
            orgs.add(row);
        }
        return orgs;
    }
}
