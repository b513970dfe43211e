/*
 * Click handler for the share dialog's cancel button; it only dismisses the dialog and never calls
 * the builder's listener.
 */
package cn.callalin.android.core.activity.share;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ShareDialogBuilder builder;
    final ShareDialog shareDialog;

    CancelClickListener(ShareDialogBuilder builder, ShareDialog shareDialog) {
        this.builder = builder;
        this.shareDialog = shareDialog;
    }

    @Override public void onClick(View v) {
        shareDialog.dismiss();
    }
}
