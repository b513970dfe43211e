/*
 * Handles a tap on the dialog's moments button. It broadcasts the tapped channel, then asks
 * ShareManager2 to share as WeiXinMoment, passing the dialog view whose tag holds the loader.
 */
package cn.callalin.android.share;

import android.app.Dialog;
import android.view.View;

import cn.callalin.android.share.data.ShareType;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.Map;

class WeixinMomentClickListener implements View.OnClickListener {
    final ShareManager2 shareManager;
    final Dialog dialog;
    final View view;
    final String eventKey;
    final Map params;
    final PlatformActionListener listener;
    final ShareDataProcessor paramsModifier;

    WeixinMomentClickListener(ShareManager2 shareManager, Dialog dialog, View view, String eventKey, Map params, PlatformActionListener listener, ShareDataProcessor paramsModifier) {
        this.shareManager = shareManager;
        this.dialog = dialog;
        this.view = view;
        this.eventKey = eventKey;
        this.params = params;
        this.listener = listener;
        this.paramsModifier = paramsModifier;
    }

    @Override
    public void onClick(View v) {
        // The value 1 matches this button's bit in the dialog mask.
        shareManager.sendDialogClickBroadcast(1);
        // Dismisses only on true; false means the download is still running, so the dialog stays
        // open.
        if (shareManager.handleChannelClick(dialog, view, eventKey, ShareType.WeiXinMoment, params, listener, paramsModifier)) {
            dialog.dismiss();
        }
    }
}
