/* Stand-in for the finance base-data app's BatchProcessUtil (kd.fi.bd.util). */
package kd.fi.bd.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObjectCollection;

public class BatchProcessUtil {
    private static final int BATCH_SIZE = 1000;

    private BatchProcessUtil() {
    }

    /** Runs the query once per batch of ids and joins the rows. */
    public static DynamicObjectCollection batchQueryDynColl(Collection<Long> ids, Function<List<Long>, DynamicObjectCollection> query) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        List<Long> all = new ArrayList<>(ids);
        for (int from = 0; from < all.size(); from += BATCH_SIZE) {
            rows.addAll(query.apply(all.subList(from, Math.min(from + BATCH_SIZE, all.size()))));
        }
        return rows;
    }
}
