/*
 * Click handler for the refresh button: it forwards to the builder's ShareActionListener when one
 * was set, then dismisses the dialog either way.
 */
package cn.callalin.android.core.activity.share;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final ShareDialogBuilder builder;
    final ShareDialog shareDialog;

    RefreshClickListener(ShareDialogBuilder builder, ShareDialog shareDialog) {
        this.builder = builder;
        this.shareDialog = shareDialog;
    }

    @Override public void onClick(View v) {
        if(builder.listener != null)
            builder.listener.onRefresh();
        shareDialog.dismiss();
    }
}
