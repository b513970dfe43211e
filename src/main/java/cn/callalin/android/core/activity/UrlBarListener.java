/*
 * Editor-action handler for the URL bar of HTML5WebView2, which decides through
 * isCareSoftInputAction which actions count as Go.
 */
package cn.callalin.android.core.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.callalin.android.framework.core.R;

/**
 * Go on the URL bar loads the typed URL, then closes the bar and the keyboard.
 */
class UrlBarListener implements TextView.OnEditorActionListener {
    final HTML5WebView2 owner;
    final EditText editText;

    UrlBarListener(HTML5WebView2 html5WebView2, EditText editText) {
        owner = html5WebView2;
        this.editText = editText;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (!owner.isCareSoftInputAction(actionId, event)) {
            // Returning false lets the system handle actions the owner does not treat as Go.
            return false;
        }
        String url = editText.getText().toString().trim();
        // A blank entry loads nothing but still closes the bar and the keyboard.
        if (url.length() > 0) {
            owner.webView.loadUrl(url);
        }
        owner.findViewById(R.id.url_content_root).setVisibility(View.GONE);
        owner.hideSoftInput();
        // True marks the action as consumed.
        return true;
    }
}
