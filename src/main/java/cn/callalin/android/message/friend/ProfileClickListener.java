/*
 * Opens the profile page of the user shown at a list position, then logs a friend-recommendation
 * event.
 */
package cn.callalin.android.message.friend;

import android.view.View;

import cn.callalin.android.core.activity.UrlDispatcher;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.message.MessageItemUtils;

class ProfileClickListener implements View.OnClickListener {
    final NearbyAdapter outer;
    final int position;

    ProfileClickListener(NearbyAdapter outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The item is looked up at click time, so it comes from the adapter's current list, not
        // the one bound when the listener was made.
        String userId = outer.getNearbyItem(position).getUser().getUserId();
        // A null or empty user id still opens the page, with an empty userId value.
        UrlDispatcher.open("http://user.nav.example/user/detail?userId=" + (StringUtils.isEmpty(userId) ? "" : userId));
        MessageItemUtils.logMessageBoxEvent("新的考友-好友推荐");
    }
}
