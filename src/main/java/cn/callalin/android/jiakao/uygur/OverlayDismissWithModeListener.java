/*
 * Removes the overlay, turns night style off with day style index 1, saves the settings, calls
 * applyNightMode(false) and broadcasts action_update_theme. It then marks a first-time event as
 * shown through AppHelper.
 */
package cn.callalin.android.jiakao.uygur;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import cn.callalin.android.jiakao.uygur.util.AppHelper;

class OverlayDismissWithModeListener implements View.OnClickListener {
    final Practice2 practice;
    final View overlay;

    OverlayDismissWithModeListener(Practice2 practice, View overlay) {
        this.practice = practice;
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {
        ((FrameLayout) (practice.getWindow().getDecorView())).removeView(overlay);
        practice.settings.setNightStyle(false);
        practice.settings.setDayStyleIndex(1);
        practice.settings.save();
        practice.applyNightMode(false);
        practice.sendBroadcast(new Intent("action_update_theme"));
        // The marker is set only after the new style has been saved and broadcast.
        AppHelper.setFirstEventShown("shshowHuyanNewEventow");
    }
}
