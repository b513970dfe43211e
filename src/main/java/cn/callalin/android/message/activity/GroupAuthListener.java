/*
 * Account callback registered by MessageGroupActivity; only a successful login does anything. It
 * clicks the friends tab again so that, with a user now present, the activity switches to the
 * friends list.
 */
package cn.callalin.android.message.activity;

import android.support.annotation.NonNull;

import cn.callalin.android.account.data.AuthUser;
import cn.callalin.android.account.callback.AccountCallback;

class GroupAuthListener implements AccountCallback {
    final MessageGroupActivity activity;

    GroupAuthListener(MessageGroupActivity messageGroupActivity) {
        activity = messageGroupActivity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onLogin(@NonNull AuthUser authUser) {
        // Guards against the injected view being absent, so performClick is only called on a bound
        // tab.
        if (null != activity.friendsLayout) {
            activity.friendsLayout.performClick();
        }
    }

    @Override
    public void onLogout(@NonNull AuthUser authUser) {
    }

    @Override
    public void onUpdate(@NonNull AuthUser authUser) {
    }

    @Override
    public void onRefresh(@NonNull AuthUser authUser) {
    }

}
