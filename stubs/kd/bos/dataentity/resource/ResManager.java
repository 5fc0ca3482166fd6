/* Stand-in for the host platform's resource manager (kd.bos): gives back the default text it is handed. */
package kd.bos.dataentity.resource;

public class ResManager {
    private ResManager() {
    }

    public static String loadKDString(String defaultText, String resourceId, String project, Object... args) {
        return defaultText;
    }
}
