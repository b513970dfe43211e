package cn.callalin.android.core.protocol.client;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.callalin.android.core.protocol.ProtocolRouter;
import cn.callalin.android.core.protocol.data.ProtocolRequest;
import cn.callalin.android.core.protocol.webview.CallalinWebChromeClient;

/**
 * Chrome client that carries the page protocol: a page calls prompt(message, url) with an mc-web
 * URL as the default value, the call goes to ProtocolRouter with this page's request, and the
 * router's answer is what prompt returns. Results that come later go to the page function named by
 * the URL's callback parameter. It also moves the progress bar.
 */
public class ProtocolWebChromeClient extends CallalinWebChromeClient {
    private final ProtocolRequest request;
    private final ProgressBar progressBar;
    private final ProtocolRouter router = new ProtocolRouter();

    public ProtocolWebChromeClient(ProtocolRequest request, ProgressBar progressBar) {
        this.request = request;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (defaultValue == null || !defaultValue.startsWith("mc-web")) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        request.setCall(Uri.parse(defaultValue), url);
        String response = router.handleRequest(defaultValue, request);
        result.confirm(response == null ? "" : response);
        return true;
    }
}
