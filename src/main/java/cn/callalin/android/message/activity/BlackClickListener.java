/*
 * Handles the blacklist entry of the message-group menu: a signed-in user is routed to the
 * blacklist, and anyone else is sent to login first.
 */
package cn.callalin.android.message.activity;

import android.view.View;

import cn.callalin.android.account.AccountManager;
import cn.callalin.android.account.api.data.CheckType;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.message.MessageItemUtils;

class BlackClickListener implements View.OnClickListener {
    final MessageGroupActivity activity;

    BlackClickListener(MessageGroupActivity messageGroupActivity) {
        activity = messageGroupActivity;
    }

    @Override
    public void onClick(View v) {
        if (AccountManager.getInstance().getUser() != null) {
            activity.openBlacklist();
        } else {
            AccountManager.getInstance().login(activity, CheckType.FALSE, 0, "即时通讯");
        }

        // The menu closes and the click is logged whether or not the user was signed in.
        activity.menuPopup.dismiss();
        MessageItemUtils.logMessageBoxEvent(TaskExecutor.getContext().getString(R.string.message__log_click_black));
    }
}
