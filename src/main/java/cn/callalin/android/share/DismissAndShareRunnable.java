/*
 * When run, dismisses the dialog if it is still showing and then passes all captured arguments to
 * ShareManager2.handleChannelClick for the stored ShareType. Every value is fixed at construction,
 * so the task can be posted and run later with no further setup.
 */
package cn.callalin.android.share;

import android.app.Dialog;
import android.view.View;

import cn.callalin.android.share.data.ShareType;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.Map;

class DismissAndShareRunnable implements Runnable {
    final ShareManager2 owner;
    final Dialog dialog;
    final View view;
    final String eventKey;
    final ShareType shareType;
    final Map params;
    final PlatformActionListener listener;
    final ShareDataProcessor processor;

    DismissAndShareRunnable(ShareManager2 owner, Dialog dialog, View view, String eventKey, ShareType shareType, Map params, PlatformActionListener listener, ShareDataProcessor processor) {
        this.owner = owner;
        this.dialog = dialog;
        this.view = view;
        this.eventKey = eventKey;
        this.shareType = shareType;
        this.params = params;
        this.listener = listener;
        this.processor = processor;
    }

    @Override
    public void run() {
        // A null or already hidden dialog is skipped, but the channel click is still handled and
        // that dialog is passed on as it is.
        if ((this.dialog != null) && (this.dialog.isShowing())) {
            this.dialog.dismiss();
        }
        this.owner.handleChannelClick(this.dialog, this.view, this.eventKey, this.shareType, this.params, this.listener, this.processor);
    }
}
