/* Stand-in for the host platform's entity metadata (kd.bos): the app an entity belongs to. */
package kd.bos.entity;

public class MainEntityType {
    private final String appId;

    public MainEntityType(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
