/*
 * Cancels a dialog on click: it first records a "cancel" analytics event under the given event
 * key, then dismisses the dialog, and last calls onCancelled on the callback if one was supplied.
 */
package cn.callalin.android.share;

import android.app.Dialog;
import android.view.View;

import cn.callalin.android.share.legacy.ShareStatistics;

class CancelClickListener implements View.OnClickListener {
    final ShareManager2 owner;
    final String eventKey;
    final Dialog dialog;
    final ShareDialogCallback callback;

    CancelClickListener(ShareManager2 owner, String eventKey, Dialog dialog, ShareDialogCallback callback) {
        this.owner = owner;
        this.eventKey = eventKey;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        ShareStatistics.trackEvent(this.eventKey, "cancel");
        this.dialog.dismiss();
        if (this.callback != null)
            this.callback.onCancelled();
    }
}
