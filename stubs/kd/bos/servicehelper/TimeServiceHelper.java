/* Stand-in for the host platform's TimeServiceHelper (kd.bos): the server time is this machine's. */
package kd.bos.servicehelper;

import java.util.Date;

public class TimeServiceHelper {
    private TimeServiceHelper() {
    }

    public static Date now() {
        return new Date();
    }
}
