/*
 * Holds the methods the captcha page calls from JavaScript under the name JSInterface, forwarding
 * them to the dialog's GeetestCallback. WebView runs these on its own thread rather than the UI
 * thread, so gtReady posts the show through ShowDialogRunnable.
 */
package cn.callalin.android.core.api.verify.geetest;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import cn.callalin.android.core.utils.LogUtils;

public class GeetestJsBridge {
    final GeetestDialog dialog;

    public GeetestJsBridge(GeetestDialog dialog) {
        this.dialog = dialog;
    }

    @JavascriptInterface
    public void gtCallBack(String success, String message, String messageError) {
        try {
            // A success value of 1 dismisses the dialog before reporting. Any other number reports
            // failure and leaves the dialog open, and a non-numeric value is only logged.
            if (Integer.parseInt(success) == 1) {
                dialog.dismiss();
                if (dialog.callback != null) {
                    dialog.callback.onResult(true, message);
                }
            } else {
                if (dialog.callback != null) {
                    dialog.callback.onResult(false, message);
                }
            }
        } catch (NumberFormatException e) {
            LogUtils.log("Exception", e);
        }
    }

    @JavascriptInterface
    public void gtCloseWindow() {
        dialog.dismiss();
        if (dialog.callback != null) {
            dialog.callback.onClose();
        }
    }

    @JavascriptInterface
    public void gtReady() {
        ((Activity) dialog.context).runOnUiThread(new ShowDialogRunnable(this));
        if (dialog.callback != null) {
            dialog.callback.onReady(true);
        }
    }
}
