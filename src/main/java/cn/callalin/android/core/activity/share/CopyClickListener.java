/*
 * Click handler for the copy button: it forwards to the builder's ShareActionListener when one was
 * set, then dismisses the dialog either way.
 */
package cn.callalin.android.core.activity.share;

import android.view.View;

class CopyClickListener implements View.OnClickListener {
    final ShareDialogBuilder builder;
    final ShareDialog shareDialog;

    CopyClickListener(ShareDialogBuilder builder, ShareDialog shareDialog) {
        this.builder = builder;
        this.shareDialog = shareDialog;
    }

    @Override public void onClick(View v) {
        if(builder.listener != null)
            builder.listener.onCopy();
        shareDialog.dismiss();
    }
}
