/*
 * Resets the friend list manager's cached state whenever the account user is updated. Cancel,
 * login, refresh and logout do nothing here.
 */
package cn.callalin.android.message.friend.manager;

import android.support.annotation.NonNull;

import cn.callalin.android.account.data.AuthUser;
import cn.callalin.android.account.callback.AccountCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

class AccountStateListener implements AccountCallback {
    final FriendListManager manager;

    AccountStateListener(FriendListManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onLogin(@NonNull AuthUser user) {
    }

    @Override
    public void onUpdate(@NonNull AuthUser user) {
        // New collections replace the old ones instead of clearing them, so a list handed to
        // listeners earlier keeps its old contents.
        manager.friends = new ArrayList<>();
        manager.sectionCounts = new HashMap<>();
        // Clearing the flag lets the next refresh start even if a load begun before the update has
        // not finished.
        manager.loading = false;
        manager.blacklist = new HashSet<>();
    }

    @Override
    public void onRefresh(@NonNull AuthUser user) {
    }

    @Override
    public void onLogout(@NonNull AuthUser user) {
    }
}
