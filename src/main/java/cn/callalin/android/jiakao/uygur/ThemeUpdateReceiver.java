/*
 * Broadcast receiver that, only for action_update_theme, reapplies night mode with true and
 * refreshes the sliding panel theme; the overlay listeners in this package send that action after
 * saving style settings.
 */
package cn.callalin.android.jiakao.uygur;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ThemeUpdateReceiver extends BroadcastReceiver {
    final Practice2 practice;

    ThemeUpdateReceiver(Practice2 practice) {
        this.practice = practice;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("action_update_theme".equals(intent.getAction())) {
            practice.applyNightMode(true);
            practice.slidingPanel.refreshTheme();
        }
    }
}
