/*
 * Answers the page's confirm dialog when its negative button is pressed. It sends data "false" as
 * a string, with success true, error code 0 and an empty message, to the request's callback id. A
 * failure while building or delivering the reply is only logged.
 */
package cn.callalin.android.core.protocol;

import android.content.DialogInterface;

import cn.callalin.android.core.protocol.data.ProtocolRequest;
import cn.callalin.android.core.utils.LogUtils;

import org.json.JSONObject;

final class CancelClickListener implements DialogInterface.OnClickListener {

    final ProtocolRequest request;

    CancelClickListener(ProtocolRequest request) {
        this.request = request;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            JSONObject json = new JSONObject();
            String content;
            ProtocolUtils.putResult(json, "false", true, 0, "");
            content = json.toString();
            request.webView.handleCallback(request.callbackId, content);
        } catch (Exception e) {
            LogUtils.exception("默认替换", e);
        }
    }

}
