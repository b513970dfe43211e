/*
 * Listener contract for account events: login, logout, update and refresh each receive the
 * non-null affected user, while cancel carries no user.
 */
package cn.callalin.android.account.callback;

import android.support.annotation.NonNull;

import cn.callalin.android.account.data.AuthUser;

public interface AccountCallback {
    void onLogin(@NonNull AuthUser authUser);

    void onLogout(@NonNull AuthUser authUser);

    void onUpdate(@NonNull AuthUser authUser);

    void onRefresh(@NonNull AuthUser authUser);

    void onCancel();
}
