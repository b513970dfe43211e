/*
 * Hides the overlay by setting it GONE on click; MainMarkList attaches it to the first-run hint
 * overlay itself, so tapping anywhere on the hint dismisses it.
 */
package cn.callalin.android.jiakao.uygur.traffic_sign;

import android.view.View;

class DismissOverlayClickListener implements View.OnClickListener {
    final MainMarkList activity;
    final View overlay;

    DismissOverlayClickListener(MainMarkList activity, View overlay) {
        this.activity = activity;
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {
        overlay.setVisibility(View.GONE);
    }
}
