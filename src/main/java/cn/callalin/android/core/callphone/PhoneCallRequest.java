package cn.callalin.android.core.callphone;

/**
 * A call to dial: the number, and the group, source and label that say where the call came from.
 */
public class PhoneCallRequest {
    final String phone;
    final String group;
    final String source;
    final String label;
    boolean needConfirm;

    public PhoneCallRequest(String phone, String group, String source, String label) {
        this.phone = phone;
        this.group = group;
        this.source = source;
        this.label = label;
    }

    /**
     * When set, CallPhoneManager dials only after confirm(phone); cancel(phone) drops the call.
     */
    public void setNeedConfirm(boolean needConfirm) {
        this.needConfirm = needConfirm;
    }
}
