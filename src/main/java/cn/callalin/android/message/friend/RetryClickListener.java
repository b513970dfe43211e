/*
 * Click handler for the popup's retry text; it calls retry on the owning fragment.
 */
package cn.callalin.android.message.friend;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final FriendsBaseFragment base;

    RetryClickListener(FriendsBaseFragment base) {
        this.base = base;
    }

    @Override
    public void onClick(View v) {
        this.base.retry();
    }
}
