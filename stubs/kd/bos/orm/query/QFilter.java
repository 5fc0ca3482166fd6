/* Stand-in for the host platform's QFilter (kd.bos), evaluated in memory over DynamicObjects; not the host's code. */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A condition "property cp value" with the filters joined to it by and/or, applied left to right.
 * Supported cp: =, in, like, <=, >. Through an entry collection a condition holds when any row
 * holds; a reference compares by its id, a flag as "1"/"0", a date by its time, a number by value.
 */
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> joined = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    /** Takes "property cp ?" with the value given as the parameter. */
    public static QFilter of(String expression, Object... params) {
        String[] parts = expression.trim().split("\\s+");
        return new QFilter(parts[0], parts[1], params[0]);
    }

    public QFilter and(QFilter filter) {
        joined.add(new Object[]{true, filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        joined.add(new Object[]{false, filter});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject row) {
        boolean result = holds(row);
        for (Object[] join : joined) {
            boolean other = ((QFilter) join[1]).test(row);
            result = (Boolean) join[0] ? result && other : result || other;
        }
        return result;
    }

    private boolean holds(DynamicObject row) {
        List<Object> found = new ArrayList<>();
        collect(row, property.split("\\."), 0, found);
        for (Object candidate : found) {
            if (matches(normalize(candidate))) {
                return true;
            }
        }
        return false;
    }

    private static void collect(Object current, String[] path, int index, List<Object> found) {
        if (current instanceof Collection) {
            for (Object item : (Collection<?>) current) {
                collect(item, path, index, found);
            }
        } else if (index == path.length) {
            found.add(current);
        } else if (current instanceof DynamicObject) {
            collect(((DynamicObject) current).get(path[index]), path, index + 1, found);
        }
    }

    private boolean matches(Object actual) {
        if (actual == null) {
            return false;
        }
        switch (cp) {
            case "=":
                return compare(actual, value) == 0;
            case "in":
                Collection<?> options = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
                for (Object option : options) {
                    if (compare(actual, option) == 0) {
                        return true;
                    }
                }
                return false;
            case "like":
                // Only % becomes a wildcard here, so every other character, _ included, must match
                // literally, unlike SQL LIKE, where _ stands for any one character.
                String regex = ("\\Q" + value + "\\E").replace("%", "\\E.*\\Q");
                return Pattern.matches(regex, actual.toString());
            case "<=":
                return compare(actual, value) <= 0;
            case ">":
                return compare(actual, value) > 0;
            default:
                // Only the five compare types above are evaluated in this stub; any other, such as
                // != or >=, throws IllegalArgumentException.
                throw new IllegalArgumentException("unsupported compare type: " + cp);
        }
    }

    private static int compare(Object actual, Object expected) {
        Object other = normalize(expected);
        if (other == null) {
            return 1;
        }
        if (actual instanceof BigDecimal && other instanceof BigDecimal) {
            return ((BigDecimal) actual).compareTo((BigDecimal) other);
        }
        return actual.toString().compareTo(other.toString());
    }

    private static Object normalize(Object value) {
        if (value instanceof DynamicObject) {
            return normalize(((DynamicObject) value).get("id"));
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Date) {
            return BigDecimal.valueOf(((Date) value).getTime());
        }
        return value instanceof Number ? new BigDecimal(value.toString()) : value;
    }
}
