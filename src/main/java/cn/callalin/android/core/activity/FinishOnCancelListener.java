/*
 * Closes the owning activity when a dialog is cancelled, for example by the back key or a touch
 * outside, so a cancelled dialog takes the screen with it.
 */
package cn.callalin.android.core.activity;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    public void onCancel(DialogInterface dialogInterface) {
        owner.finish();
    }

    final HTML5WebView2 owner;

    FinishOnCancelListener(HTML5WebView2 html5WebView2) {
        owner = html5WebView2;
    }
}
