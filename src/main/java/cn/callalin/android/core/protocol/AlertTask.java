/*
 * Runnable that shows an alert with the stored message, title and text on the request's web view
 * through AppletUtils.showAlert; request must be non-null.
 */
package cn.callalin.android.core.protocol;

import cn.callalin.android.core.protocol.data.ProtocolRequest;
import cn.callalin.android.core.utils.AppletUtils;

class AlertTask implements Runnable{
    final ProtocolClient outer; final String message; final String title; final String text; final ProtocolRequest request;
    AlertTask(ProtocolClient outer, String message, String title, String text, ProtocolRequest request) {
        this.outer = outer;this.message = message;this.title = title;this.text = text;this.request = request;
    }

    public void run() {
        AppletUtils.showAlert(this.message, this.title, this.text, this.request.webView);
    }
}
