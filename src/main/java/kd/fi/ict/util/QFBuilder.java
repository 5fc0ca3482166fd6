package kd.fi.ict.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * Collects query conditions that must all hold. The filters are kept as they are added, so a
 * shared filter is never changed by the builder.
 */
public class QFBuilder {
    private final List<QFilter> filters = new ArrayList<>(8);

    public QFBuilder add(String property, String cp, Object value) {
        return add(new QFilter(property, cp, value));
    }

    public QFBuilder add(QFilter filter) {
        filters.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return filters.toArray(new QFilter[0]);
    }
}
