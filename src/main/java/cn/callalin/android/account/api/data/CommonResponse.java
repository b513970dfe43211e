package cn.callalin.android.account.api.data;

/**
 * The SSO steps' data: the session id of a verified password, then the SSO token.
 */
public class CommonResponse {

    private String sessionId;
    private String ssoToken;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }
}
