/*
 * Dismisses the friends-list guide for good. The preference is set first so that updateEmptyState
 * will not show the cover again, and then the cover is hidden.
 */
package cn.callalin.android.message.friend;

import android.view.View;

import cn.callalin.android.message.MercuryPrefs;

class GuideCoverClickListener implements View.OnClickListener {
    final FriendsListFragment fragment;

    GuideCoverClickListener(FriendsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MercuryPrefs.setFriendsListGuideShown(true);
        this.fragment.guideCover.setVisibility(View.GONE);
    }
}
