/*
 * Holds back a subclass's onAccountReady until a user is signed in, using two flags that onCreate
 * sets and onResume consumes. With a user present at creation, the first onResume runs
 * onAccountReady once.
 */
package cn.callalin.android.jiakao.uygur.controller;

import android.content.Intent;

import cn.callalin.android.account.AccountManager;
import cn.callalin.android.jiakao.uygur.common.CommonList;
import cn.callalin.android.jiakao.uygur.controller.list.ListController;

public abstract class AccountGatedController extends ListController {

    private boolean loginPending;
    private boolean refreshPending;

    public AccountGatedController(CommonList list, Intent intent) {
        super(list, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        checkLoginState();
    }

    ;

    private void checkLoginState() {
        if (AccountManager.getInstance().getUser() == null) {
            loginPending = true;
        } else {
            refreshPending = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A user who appears while login is pending only sets refreshPending here, so
        // onAccountReady runs on the following onResume.
        if (loginPending
                && AccountManager.getInstance().getUser() != null) {
            loginPending = false;
            checkLoginState();
        } else if (refreshPending) {
            refreshPending = false;
            onAccountReady();
        }
    }

    protected abstract void onAccountReady();

    @Override
    protected void onLoadData() {
    }

    @Override
    public String getTitle() {
        return null;
    }
}
