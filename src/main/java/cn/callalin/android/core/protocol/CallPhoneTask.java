/*
 * Runnable that places a call through CallPhoneManager. It reads the page URL from the request's
 * web view and logs it with EventLogger, then builds a PhoneCallRequest from the number, a fixed
 * identifier string, that URL and the source.
 */
package cn.callalin.android.core.protocol;

import cn.callalin.android.core.EventLogger;
import cn.callalin.android.core.callphone.CallPhoneManager;
import cn.callalin.android.core.callphone.PhoneCallRequest;
import cn.callalin.android.core.protocol.data.ProtocolRequest;

class CallPhoneTask implements Runnable{
    final ProtocolClient outer; final ProtocolRequest request; final String phoneNumber; final String source;
    CallPhoneTask(ProtocolClient client, ProtocolRequest request, String phoneNumber, String source) {
        this.outer = client;this.request = request;this.phoneNumber = phoneNumber;
        this.source = source;
    }

    public void run() {
        // Stays empty when the request has no web view, and the event log is skipped as well.
        String url = "";
        if (this.request.webView != null) {
            url = this.request.webView.getUrl();
            EventLogger.logTelAll(this.request.webView.getUrl());
        }

        PhoneCallRequest phoneCallRequest = new PhoneCallRequest(this.phoneNumber, "45cd9c4c-c62d-400a-a12b-364a0f25f59d", url, this.source);
        CallPhoneManager.getInstance().callPhone(phoneCallRequest);
    }
}
