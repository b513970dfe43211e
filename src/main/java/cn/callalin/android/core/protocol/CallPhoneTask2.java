/*
 * Defers building the titled phone-choice dialog until the task runs; callPhone2 posts it to the
 * UI thread with the values it parsed.
 */
package cn.callalin.android.core.protocol;

import cn.callalin.android.core.protocol.data.ProtocolRequest;

import java.util.List;

final class CallPhoneTask2 implements Runnable {

    final ProtocolRequest request;

    final String title;

    final String group;

    final String source;

    final String label;

    final List phones;

    CallPhoneTask2(ProtocolRequest request, String title, String group, String source, String label, List phones) {
        this.request = request;
        this.title = title;
        this.group = group;
        this.source = source;
        this.label = label;
        this.phones = phones;
    }

    public void run() {
        // A request without a WebView gives an empty url, which each dialog row later passes on to
        // EventLogger.logTelAll.
        String url = request.webView != null ? request.webView.getUrl() : "";
        ProtocolUtils.showCallPhoneDialog(url, this.title, this.group, this.source, this.label, this.phones);
    }
}
