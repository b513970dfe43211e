/*
 * WebViewClient for HTML5WebView2 that forwards page and resource events to the owner's
 * form-inject helper, drives the progress bar and swaps in a bundled error page on load errors.
 * onReceivedError loads the asset error page; onPageFinished on that URL sets
 * webViewReceivedError, and the next other page to finish clears the flag and the history, so back
 * navigation does not return to the error page. The owner's custom protocol check runs both when a
 * navigation is intercepted and when a page starts, and either path can close the activity.
 */
package cn.callalin.android.core.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.WebUtils;

class HtmlWebViewClient extends WebViewClient {
    HtmlWebViewClient(HTML5WebView2 owner) {
        this.owner = owner;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        owner.formInjectHelper.onPageStarted(url);
        LogUtils.log("hadeslee", "onPageStarted." + url);
        super.onPageStarted(view, url, favicon);
        owner.updateShareIdFromUrl(url);
        // Shown unless the page is offline with showProgress off.
        // onPageFinished uses the same test, so show and hide stay paired.
        if (!owner.offLine || owner.showProgress)
            owner.progressBar.setVisibility(View.VISIBLE);
        // A URL the owner handles as its protocol at page start closes the activity outright,
        // whatever finishAfterRedirect says.
        if (owner.handleCallalinProtocol(view, url))
            owner.finish();
    }

    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        LogUtils.log("hadeslee", "url=" + url);
        owner.formInjectHelper.onLoadResource(url, "");
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogUtils.log("Sevn", "onPageFinished: " + url);
        // Example: a load fails, error.htm finishes and sets the flag; a later page finishes, the
        // flag is reset and history cleared.
        if ("file:///android_asset/core/error_page/error.htm".equals(url)) {
            owner.webViewReceivedError = true;
        } else if (owner.webViewReceivedError) {
            owner.webViewReceivedError = false;
            view.clearHistory();
        }
        if (!owner.offLine || owner.showProgress)
            owner.progressBar.setVisibility(View.GONE);
        WebUtils.afterPageLoaded(view, url);
        owner.doInitDisableCloseButton(url);
        // openAsync false marks the first load after an asynchronous open; the first finished page
        // flips it and dismisses the waiting dialog if it is still showing, so later pages skip
        // this block.
        if (!owner.openAsync) {
            owner.openAsync = true;
            if (owner.progressDialogOpenAsync != null && owner.progressDialogOpenAsync.isShowing())
                owner.progressDialogOpenAsync.dismiss();
        }
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        owner.updateParamsFromUrl(url);
        if (owner.handleCallalinProtocol(view, url)) {
            // Returning true stops the WebView from loading the URL itself; the activity closes
            // only when finishAfterRedirect is set.
            if (owner.finishAfterRedirect)
                owner.finish();
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Error code and description are ignored; every load error shows the same local page.
        view.loadUrl("file:///android_asset/core/error_page/error.htm");
    }

    final HTML5WebView2 owner;
}
