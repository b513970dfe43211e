package cn.callalin.android.core.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.WebUtils;

/**
 * Web client for HTML5WebView2 that forwards page events to the owning activity and drives its
 * progress bar, error page and history.
 */
class HtmlWebViewClient extends WebViewClient {
    HtmlWebViewClient(HTML5WebView2 html5WebView2) {
        this.owner = html5WebView2;
    }

    public void onPageStarted(WebView webview, String s, Bitmap bitmap) {
        owner.formInjectHelper.onPageStarted(s);
        LogUtils.log("hadeslee", (new StringBuilder()).append("onPageStarted.").append(s).toString());
        super.onPageStarted(webview, s, bitmap);
        owner.updateShareIdFromUrl(s);
        // Shown unless the page is offline with showProgress off; 0 is View.VISIBLE.
        // onPageFinished uses the same test, so show and hide stay paired.
        if (!owner.offLine || owner.showProgress)
            owner.progressBar.setVisibility(0);
        // A protocol URL that the owner handles ends the activity even at page start.
        if (owner.handleCallalinProtocol(webview, s))
            owner.finish();
    }

    public void onLoadResource(WebView webview, String s) {
        super.onLoadResource(webview, s);
        LogUtils.log("hadeslee", (new StringBuilder()).append("url=").append(s).toString());
        owner.formInjectHelper.onLoadResource(s, "");
    }

    public void onPageFinished(WebView webview, String s) {
        super.onPageFinished(webview, s);
        LogUtils.log("Sevn", (new StringBuilder()).append("onPageFinished: ").append(s).toString());
        // The error page only marks the flag. The next real page clears it and the history, so
        // Back cannot land on the error page.
        if ("file:///android_asset/core/error_page/error.htm".equals(s)) {
            owner.webViewReceivedError = true;
        } else if (owner.webViewReceivedError) {
            owner.webViewReceivedError = false;
            webview.clearHistory();
        }
        if (!owner.offLine || owner.showProgress)
            owner.progressBar.setVisibility(8);
        WebUtils.afterPageLoaded(webview, s);
        owner.doInitDisableCloseButton(s);
        // openAsync is set once, on the first finished page, so the async dialog is dismissed at
        // most once.
        if (!owner.openAsync) {
            owner.openAsync = true;
            if (owner.progressDialogOpenAsync != null && owner.progressDialogOpenAsync.isShowing())
                owner.progressDialogOpenAsync.dismiss();
        }
    }

    public boolean shouldOverrideUrlLoading(WebView webview, String s) {
        // Runs for every URL before the protocol check.
        owner.updateParamsFromUrl(s);
        if (owner.handleCallalinProtocol(webview, s)) {
            if (owner.finishAfterRedirect)
                owner.finish();
            // Returning true stops the WebView from loading a handled protocol URL.
            return true;
        } else {
            return super.shouldOverrideUrlLoading(webview, s);
        }
    }

    public void onReceivedError(WebView webview, int i, String s, String s1) {
        // The error code and text are dropped; every failure shows the bundled error page.
        webview.loadUrl("file:///android_asset/core/error_page/error.htm");
    }

    final HTML5WebView2 owner;
}
