/* Stand-in for the host platform's AppMetadataCache (kd.bos): answered from bos_devportal_bizapp rows in the store. */
package kd.bos.entity;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class AppMetadataCache {
    private AppMetadataCache() {
    }

    public static AppInfo getAppInfo(String appNumber) {
        return new AppInfo(QueryServiceHelper.query("bos_devportal_bizapp", "id",
                new QFilter("number", "=", appNumber).toArray()).get(0).getString("id"));
    }
}
