/*
 * Caches the title view of a letter-divider row so FriendAdapter can rebind the row without
 * looking the view up again.
 */
package cn.callalin.android.message.friend;

import android.widget.TextView;

class DividerHolder {
    TextView titleView;
    DividerHolder() {
        super();
    }
}
