/* Stand-in for the host platform's EntityMetadataCache (kd.bos): answered from bos_entityobject rows in the store. */
package kd.bos.entity;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class EntityMetadataCache {
    private EntityMetadataCache() {
    }

    public static MainEntityType getDataEntityType(String entityNumber) {
        return new MainEntityType(QueryServiceHelper.query("bos_entityobject", "bizappid",
                new QFilter("number", "=", entityNumber).toArray()).get(0).getString("bizappid"));
    }
}
