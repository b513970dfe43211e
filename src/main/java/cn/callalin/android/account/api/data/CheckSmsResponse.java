package cn.callalin.android.account.api.data;

import java.io.Serializable;

/**
 * An SMS the server sent for a check: its id, the seconds until a resend, and with a check type
 * other than TRUE the code itself, filled in after delay seconds. Serializable, because it travels
 * to ValidationActivity as an extra.
 */
public class CheckSmsResponse implements Serializable {

    private String smsId;
    private String smsCode;
    private int restSeconds;
    private int delay;
    private CheckType checkType;

    public String getSmsId() {
        return smsId;
    }

    public void setSmsId(String smsId) {
        this.smsId = smsId;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public int getRestSeconds() {
        return restSeconds;
    }

    public void setRestSeconds(int restSeconds) {
        this.restSeconds = restSeconds;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public CheckType getCheckType() {
        return checkType;
    }

    public void setCheckType(CheckType checkType) {
        this.checkType = checkType;
    }
}
