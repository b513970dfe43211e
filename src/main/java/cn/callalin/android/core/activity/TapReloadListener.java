package cn.callalin.android.core.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the error page loads the page the screen was opened with again. Touches still reach
 * the web view.
 */
class TapReloadListener implements View.OnTouchListener {
    final HTML5WebView2 owner;

    TapReloadListener(HTML5WebView2 html5WebView2) {
        owner = html5WebView2;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && owner.webViewReceivedError) {
            owner.webView.loadUrl(owner.loadBuilder.toString());
        }
        return false;
    }
}
