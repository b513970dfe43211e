/*
 * Base for URL handlers that pass a verification outcome to one listener, which receives at most
 * one result because notifyResult clears it afterwards.
 */
package cn.callalin.android.core.api.verify;

import cn.callalin.android.core.activity.UrlHandler;

public abstract class VerifyResultHandler implements UrlHandler {
    private VerifyResultListener listener;

    public void setResultListener(VerifyResultListener listener) {
        this.listener = listener;
    }

    public void notifyResult(boolean isSuccessful) {
        if (listener != null) {
            listener.onResult(isSuccessful);
            listener = null;
        }
    }
}
