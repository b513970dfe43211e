/*
 * Makes the owner's root view visible again whenever the dialog is dismissed, whether by a button,
 * a cancel or code.
 */
package cn.callalin.android.core.activity;

import android.content.DialogInterface;
import android.view.View;

class RootVisibilityDismissListener implements DialogInterface.OnDismissListener {
    public void onDismiss(DialogInterface dialoginterface) {
        owner.rootView.setVisibility(View.VISIBLE);
    }

    final HTML5WebView2 owner;

    RootVisibilityDismissListener(HTML5WebView2 html5WebView2) {
        owner = html5WebView2;
    }
}
