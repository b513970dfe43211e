package cn.callalin.android.core.api.verify;

/**
 * The data of an SMS check: the id to submit the code with, and the seconds until a resend.
 */
public class SmsCheckInfo {
    private String smsId;
    private int restSeconds;

    public String getSmsId() {
        return smsId;
    }

    public void setSmsId(String smsId) {
        this.smsId = smsId;
    }

    public int getRestSeconds() {
        return restSeconds;
    }

    public void setRestSeconds(int restSeconds) {
        this.restSeconds = restSeconds;
    }
}
