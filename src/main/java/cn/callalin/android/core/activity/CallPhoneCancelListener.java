/*
 * Handles a dialog button press by telling the shared CallPhoneManager to cancel the call for the
 * stored phone number, then records the stored tag through EventLogger.logTelConfirm.
 */
package cn.callalin.android.core.activity;

import android.content.DialogInterface;

import cn.callalin.android.core.EventLogger;
import cn.callalin.android.core.callphone.CallPhoneManager;

class CallPhoneCancelListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
        CallPhoneManager.getInstance().cancel(phoneNumber);
        EventLogger.logTelConfirm(tag);
    }

    final HTML5WebView2 owner;
    final String phoneNumber;
    final String tag;

    /**
     * All three values are fixed at construction, so one listener instance serves one number and
     * one tag.
     */
    CallPhoneCancelListener(HTML5WebView2 owner, String phoneNumber, String tag) {
        this.owner = owner;
        this.phoneNumber = phoneNumber;
        this.tag = tag;
    }
}
