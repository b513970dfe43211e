/*
 * Removes the overlay, then turns night style off with day style index 0 and saves the settings.
 * It applies the mode through applyNightMode(false) and broadcasts action_update_theme, which
 * ThemeUpdateReceiver answers with applyNightMode(true) and a panel refresh.
 */
package cn.callalin.android.jiakao.uygur;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

class OverlayDismissModeListener implements View.OnClickListener {
    final Practice2 practice;
    final View overlay;

    OverlayDismissModeListener(Practice2 practice, View overlay) {
        this.practice = practice;
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {
        ((FrameLayout) (practice.getWindow().getDecorView())).removeView(overlay);
        practice.settings.setNightStyle(false);
        practice.settings.setDayStyleIndex(0);
        practice.settings.save();
        practice.applyNightMode(false);
        practice.sendBroadcast(new Intent("action_update_theme"));
    }
}
