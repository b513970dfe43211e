/*
 * Click handler that closes the owning HTML5WebView2 activity by calling finish() on any click.
 */
package cn.callalin.android.core.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    public void onClick(View view) {
        owner.finish();
    }

    final HTML5WebView2 owner;

    FinishClickListener(HTML5WebView2 html5WebView2) {
        owner = html5WebView2;
    }
}
