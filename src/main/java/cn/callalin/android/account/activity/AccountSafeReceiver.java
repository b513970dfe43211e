/*
 * Broadcast receiver that, for any intent it receives, asks the AccountSafeActivity it was built
 * with to reload its account info, ignoring the intent's action and extras.
 */
package cn.callalin.android.account.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AccountSafeReceiver extends BroadcastReceiver {
    final AccountSafeActivity activity;

    AccountSafeReceiver(AccountSafeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshAccountInfo();
    }
}
