/* Stand-in for the host platform's RequestContext (kd.bos): the one current context, set by the host's sign-in. */
package kd.bos.context;

/**
 * Every get call returns one static instance, so all threads share one user, org, IP and client.
 */
public class RequestContext {
    private static final RequestContext CURRENT = new RequestContext();

    private String userId;
    private long orgId;
    private String loginIP;
    private String client;

    public static RequestContext get() {
        return CURRENT;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getLoginIP() {
        return loginIP;
    }

    public void setLoginIP(String loginIP) {
        this.loginIP = loginIP;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }
}
