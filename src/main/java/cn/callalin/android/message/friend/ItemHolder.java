/*
 * Caches the title, icon and divider views of a friend-style row so FriendAdapter can rebind a
 * recycled view without looking them up again.
 */
package cn.callalin.android.message.friend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ItemHolder {
    TextView titleView;
    ImageView iconView;
    View dividerView;
    ItemHolder() {
        super();
    }
}
