/* Stand-in for the host platform's LogFactory (kd.bos): logs through java.util.logging. */
package kd.bos.logging;

import java.util.logging.Logger;

public class LogFactory {
    private LogFactory() {
    }

    public static Log getLog(Class<?> type) {
        return Logger.getLogger(type.getName())::info;
    }
}
