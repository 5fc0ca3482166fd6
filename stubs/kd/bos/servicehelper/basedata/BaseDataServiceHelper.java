/* Stand-in for the host platform's BaseDataServiceHelper (kd.bos): base data an org may use is that of its useorg. */
package kd.bos.servicehelper.basedata;

import kd.bos.orm.query.QFilter;

public class BaseDataServiceHelper {
    private BaseDataServiceHelper() {
    }

    /** A new filter on every call, so callers may add to it. */
    public static QFilter getBaseDataFilter(String entityName, Long orgId) {
        return new QFilter("useorg", "=", orgId);
    }
}
