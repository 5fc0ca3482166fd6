/* Stand-in for the finance base-data app's CashflowItemVersionUtil (kd.fi.bd.util). */
package kd.fi.bd.util;

import java.util.Date;
import java.util.GregorianCalendar;

public class CashflowItemVersionUtil {
    private CashflowItemVersionUtil() {
    }

    /** The end date of a current version: 2999-12-31. */
    public static Date getEndDate() {
        return new GregorianCalendar(2999, 11, 31).getTime();
    }
}
