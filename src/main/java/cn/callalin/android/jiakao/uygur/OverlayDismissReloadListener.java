/*
 * Removes the overlay, turns night style on and saves it, leaving the day style index as it was.
 * It then calls applyNightMode(false) and broadcasts action_update_theme, which
 * ThemeUpdateReceiver turns into applyNightMode(true) plus a sliding panel refresh.
 */
package cn.callalin.android.jiakao.uygur;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

class OverlayDismissReloadListener implements View.OnClickListener {
    final Practice2 practice;
    final View overlay;

    OverlayDismissReloadListener(Practice2 practice, View overlay) {
        this.practice = practice;
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {
        ((FrameLayout) (practice.getWindow().getDecorView())).removeView(overlay);
        practice.settings.setNightStyle(true);
        practice.settings.save();
        practice.applyNightMode(false);
        practice.sendBroadcast(new Intent("action_update_theme"));
    }
}
