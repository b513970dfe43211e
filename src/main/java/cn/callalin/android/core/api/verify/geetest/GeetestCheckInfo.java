package cn.callalin.android.core.api.verify.geetest;

/**
 * The data of a captcha refresh: the request id to submit with, and the captcha parameters as a
 * JSON string {gt, challenge, success}.
 */
public class GeetestCheckInfo {
    private String reqId;
    private String content;

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
