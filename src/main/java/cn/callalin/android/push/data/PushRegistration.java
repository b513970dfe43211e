package cn.callalin.android.push.data;

/**
 * What a push backend reports when the device has registered: its registration id.
 */
public class PushRegistration {

    private String regId;

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }
}
