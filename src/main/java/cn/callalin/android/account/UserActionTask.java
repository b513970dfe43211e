/*
 * Runnable that delivers one account event on the main thread. AccountManager.dispatch creates it
 * when called off that thread, and run passes the captured listener, user and action to
 * dispatchTo.
 */
package cn.callalin.android.account;

import cn.callalin.android.account.callback.AccountCallback;
import cn.callalin.android.account.data.AuthUser;

class UserActionTask implements Runnable {

    final AccountManager manager;
    final AccountCallback listener;
    final AuthUser user;
    final AccountManager.ActionType actionType;

    UserActionTask(AccountManager manager, AccountCallback listener, AuthUser user, AccountManager.ActionType actionType) {
        this.manager = manager;
        this.listener = listener;
        this.user = user;
        this.actionType = actionType;
    }

    @Override
    public void run() {
        manager.dispatchTo(listener, user, actionType);
    }
}
