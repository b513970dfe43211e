/*
 * Click handler for a row's follow button. It logs a message-box event, then starts an async
 * FollowCallback that holds this listener and updates its item and two views.
 */
package cn.callalin.android.message.friend;

import android.view.View;

import cn.callalin.android.core.api.async.CallbackDispatcher;
import cn.callalin.android.message.MessageItemUtils;
import cn.callalin.android.message.api.data.nearby.NearbyItem;

class FollowClickListener implements View.OnClickListener {
    final NearbyAdapter outer;
    final NearbyItem item;
    final View followButton;
    final View followedView;

    FollowClickListener(NearbyAdapter outer, NearbyItem item, View followButton, View followedView) {
        this.outer = outer;
        this.item = item;
        this.followButton = followButton;
        this.followedView = followedView;
    }

    @Override
    public void onClick(View view) {
        // Logging comes before the request starts, so the event is recorded even when the follow
        // later fails.
        MessageItemUtils.logMessageBoxEvent("新的考友-关注button");
        CallbackDispatcher.execute(new FollowCallback(this));
    }
}
