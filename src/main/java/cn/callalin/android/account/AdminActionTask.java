/*
 * Runnable that replays one admin event on the main thread. AdminManager.dispatch creates it when
 * called off that thread, and run passes the captured listener, name and action to dispatchTo.
 */
package cn.callalin.android.account;

import cn.callalin.android.account.callback.CaptchaCallback;

class AdminActionTask implements Runnable {

    final AdminManager manager;
    final CaptchaCallback listener;
    final String adminValue;
    final AdminManager.ActionType actionType;

    AdminActionTask(AdminManager manager, CaptchaCallback listener, String adminValue, AdminManager.ActionType actionType) {
        this.manager = manager;
        this.listener = listener;
        this.adminValue = adminValue;
        this.actionType = actionType;
    }

    @Override
    public void run() {
        manager.dispatchTo(listener, adminValue, actionType);
    }
}
