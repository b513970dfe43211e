/*
 * Click handler for sharing to ShareType.Sina: it sends a dialog-click broadcast with code 4, then
 * calls ShareManager2.handleChannelClick with the captured arguments, and dismisses the dialog
 * only when that call returns true, so on false the dialog stays open.
 */
package cn.callalin.android.share;

import android.app.Dialog;
import android.view.View;

import cn.callalin.android.share.data.ShareType;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.Map;

class SinaClickListener implements View.OnClickListener {
    final ShareManager2 owner;
    final Dialog dialog;
    final View view;
    final String eventKey;
    final Map params;
    final PlatformActionListener listener;
    final ShareDataProcessor processor;

    SinaClickListener(ShareManager2 owner, Dialog dialog, View view, String eventKey, Map params, PlatformActionListener listener, ShareDataProcessor processor) {
        this.owner = owner;
        this.dialog = dialog;
        this.view = view;
        this.eventKey = eventKey;
        this.params = params;
        this.listener = listener;
        this.processor = processor;
    }

    @Override
    public void onClick(View view) {
        this.owner.sendDialogClickBroadcast(4);
        // The view handed on is the one captured at construction; the clicked view parameter is
        // not used.
        if (this.owner.handleChannelClick(this.dialog, this.view, this.eventKey, ShareType.Sina, this.params, this.listener, this.processor)) {
            this.dialog.dismiss();
        }
    }
}
