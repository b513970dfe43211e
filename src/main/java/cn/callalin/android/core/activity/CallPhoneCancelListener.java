package cn.callalin.android.core.activity;

import android.content.DialogInterface;

import cn.callalin.android.core.EventLogger;
import cn.callalin.android.core.callphone.CallPhoneManager;

class CallPhoneCancelListener implements DialogInterface.OnClickListener {
    /**
     * Dialog button handler; the button index is ignored. It tells CallPhoneManager the call for
     * this number is cancelled.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        CallPhoneManager.getInstance().cancel(phoneNumber);
        EventLogger.logTelConfirm(tag);
    }

    final HTML5WebView2 owner;
    final String phoneNumber;
    final String tag;

    CallPhoneCancelListener(HTML5WebView2 html5WebView2, String s, String s1) {
        owner = html5WebView2;
        phoneNumber = s;
        tag = s1;
    }
}
