/* Stand-in for the finance base-data app's AccountUtils (kd.fi.bd.util). */
package kd.fi.bd.util;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

public class AccountUtils {
    private AccountUtils() {
    }

    /** The accounts of the table that the org may use. */
    public static QFilter getAccountDataFilter(long orgId, long accountTableId) {
        return BaseDataServiceHelper.getBaseDataFilter("bd_accountview", orgId).and("accounttable", "=", accountTableId);
    }
}
