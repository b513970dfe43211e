package cn.callalin.android.core.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import cn.callalin.android.core.protocol.data.ProtocolRequest;
import cn.callalin.android.core.utils.StringUtils;

import java.util.LinkedList;

/**
 * The web view that carries the page protocol. Results go back to the page by calling the page
 * function named by the call's callback with the result, which the page reads through the JS
 * interface "callalinWebView": callbackName(callalinWebView.getCallalinWebViewCallbackData()).
 */
public class CallalinWebView extends cn.callalin.android.core.activity.refactorwebview.CallalinWebView {
    public static final String JS_INTERFACE_NAME = "callalinWebView";

    boolean online = true;
    private final LinkedList<String> callbackData = new LinkedList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProtocolRequest protocolData;

    public CallalinWebView(Context context) {
        super(context);
    }

    public CallalinWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
    }

    /**
     * Adds the callback bridge to the page; netFirst loads pages from the network first, otherwise
     * from the cache when it has them.
     */
    public void addWebJS(boolean netFirst) {
        getSettings().setCacheMode(netFirst ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
        addJavascriptInterface(new JsCallbackBridge(this), JS_INTERFACE_NAME);
    }

    /**
     * The protocol state of the page this view shows.
     */
    public void setProtocolData(ProtocolRequest protocolData) {
        this.protocolData = protocolData;
    }

    /**
     * Hands a result to the page function named callbackName; from any thread. A call without a
     * callback name has nobody to answer.
     */
    public void handleCallback(String callbackName, String data) {
        if (StringUtils.isEmpty(callbackName)) {
            return;
        }
        final String script = "javascript:" + callbackName + "(window." + JS_INTERFACE_NAME + ".getCallalinWebViewCallbackData())";
        synchronized (callbackData) {
            callbackData.add(data == null ? "" : data);
            mainHandler.post(() -> loadUrl(script));
        }
    }

    /**
     * The oldest result not yet read by the page, or "" when there is none.
     */
    public String getOneCallback() {
        synchronized (callbackData) {
            return callbackData.isEmpty() ? "" : callbackData.removeFirst();
        }
    }
}
