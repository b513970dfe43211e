package cn.callalin.android.core.activity;

import android.view.View;

class HideKeyboardClickListener implements View.OnClickListener {
    /**
     * Hides the edit panel and the soft keyboard together, so neither stays up alone.
     */
    public void onClick(View view) {
        panel.setVisibility(View.GONE);
        owner.hideSoftInput();
    }

    final HTML5WebView2 owner;
    final View panel;

    HideKeyboardClickListener(HTML5WebView2 html5WebView2, View view) {
        owner = html5WebView2;
        panel = view;
    }
}
