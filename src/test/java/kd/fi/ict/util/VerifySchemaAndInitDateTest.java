/*
 * Checks VerifySchemaUtils' scheme lookups and RelRecordUtils.getOrgInitDate. Five schemes of org
 * 300 differ in transaction type, enabled flag and listed account tables, and one belongs to
 * another org. The expected sets show which schemes count as account or cash-flow verification and
 * how the table and type arguments narrow them. Initial records of three orgs and two book types
 * check that init dates are keyed by CacheKey and limited to the requested orgs and book types.
 */
package kd.fi.ict.util;

import static kd.fi.ict.util.StoreRows.date;
import static kd.fi.ict.util.StoreRows.save;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.fi.ict.cache.CacheKey;
import kd.fi.ict.enums.VerifyType;

public class VerifySchemaAndInitDateTest {
    /**
     * Each given table becomes one entry row under "e_accounttable". Passing no tables gives an
     * empty collection.
     */
    private static DynamicObjectCollection entries(DynamicObject... accountTables) {
        DynamicObjectCollection entries = new DynamicObjectCollection();
        for (DynamicObject accountTable : accountTables) {
            DynamicObject entry = new DynamicObject("ict_verifyscheme_entry");
            entry.set("e_accounttable", accountTable);
            entries.add(entry);
        }
        return entries;
    }

    private static Set<Long> ids(DynamicObject[] schemes) {
        Set<Long> ids = new TreeSet<>();
        for (DynamicObject scheme : schemes) {
            ids.add(scheme.getLong("id"));
        }
        return ids;
    }

    @Test
    public void schemesAreTheOrgsEnabledOnesOfTheVerifyType() {
        DynamicObject org = save("bos_org", "id", 300L);
        DynamicObject otherOrg = save("bos_org", "id", 301L);
        DynamicObject table10 = save("bd_accounttable", "id", 10L);
        DynamicObject table11 = save("bd_accounttable", "id", 11L);
        // 3001 is type "1" with tables 11 and 10, and 3002 is type "2" with table 11 only.
        save("ict_verifyscheme", "id", 3001L, "useorg", org, "enable", true, "transactiontype", "1", "entryentity", entries(table11, table10));
        save("ict_verifyscheme", "id", 3002L, "useorg", org, "enable", true, "transactiontype", "2", "entryentity", entries(table11));
        // 3003 is type "4" with no tables. 3004 is disabled, and 3005 belongs to another org.
        save("ict_verifyscheme", "id", 3003L, "useorg", org, "enable", true, "transactiontype", "4", "entryentity", entries());
        save("ict_verifyscheme", "id", 3004L, "useorg", org, "enable", false, "transactiontype", "1", "entryentity", entries(table10));
        save("ict_verifyscheme", "id", 3005L, "useorg", otherOrg, "enable", true, "transactiontype", "3", "entryentity", entries(table10));

        // ACCT returns the type "1" and "2" schemes. Type "4" (3003), disabled 3004 and the other
        // org's 3005 are all left out.
        assertEquals(new TreeSet<>(Arrays.asList(3001L, 3002L)), ids(VerifySchemaUtils.getVerifySchemaByOrg(300L, VerifyType.ACCT)));
        // Adding table 10 keeps only 3001, since 3002 lists table 11 alone.
        assertEquals(new TreeSet<>(Arrays.asList(3001L)), ids(VerifySchemaUtils.getVerifySchemaByOrgAndAcctTable(300L, 10L, VerifyType.ACCT)));
        // For CF, 3003 is returned even though it lists no tables, so table 10 does not rule it
        // out here.
        assertEquals(new TreeSet<>(Arrays.asList(3003L)), ids(VerifySchemaUtils.getVerifySchema(300L, 10L, VerifyType.CF)));
        // A null type with table 0 returns every enabled scheme of org 300.
        assertEquals(new TreeSet<>(Arrays.asList(3001L, 3002L, 3003L)), ids(VerifySchemaUtils.getVerifySchema(300L, 0L, null)));
    }

    @Test
    public void initDatesComeFromTheInitialRecordsOfTheGivenOrgsAndBookTypes() {
        DynamicObject org1 = save("bos_org", "id", 311L);
        DynamicObject org2 = save("bos_org", "id", 312L);
        DynamicObject org3 = save("bos_org", "id", 313L);
        DynamicObject bookType1 = save("bd_accountbookstype", "id", 321L);
        DynamicObject bookType2 = save("bd_accountbookstype", "id", 322L);
        save("ict_initrecord", "id", 1L, "org", org1, "booktype", bookType1, "bookeddate", date(2021, 1, 1), "isinitrecord", true);
        save("ict_initrecord", "id", 2L, "org", org2, "booktype", bookType1, "bookeddate", date(2021, 2, 1), "isinitrecord", true);
        save("ict_initrecord", "id", 3L, "org", org1, "booktype", bookType2, "bookeddate", date(2021, 3, 1), "isinitrecord", true);
        // Record 4 is not an initial record, so its 2022 date must not replace org 312's 2021
        // date.
        save("ict_initrecord", "id", 4L, "org", org2, "booktype", bookType1, "bookeddate", date(2022, 1, 1), "isinitrecord", false);
        // Org 313 is not requested, and record 3 has book type 322, so neither appears in the
        // result.
        save("ict_initrecord", "id", 5L, "org", org3, "booktype", bookType1, "bookeddate", date(2021, 4, 1), "isinitrecord", true);

        Map<String, Object> expected = new HashMap<>();
        // Keys are built with CacheKey, for example "311_321", and each maps to that org and book
        // type's booked date.
        expected.put(CacheKey.getKey(311L, 321L), date(2021, 1, 1));
        expected.put(CacheKey.getKey(312L, 321L), date(2021, 2, 1));
        assertEquals(expected, RelRecordUtils.getOrgInitDate("ict_initrecord",
                new HashSet<>(Arrays.asList(311L, 312L)), new HashSet<>(Arrays.asList(321L))));
    }
}
