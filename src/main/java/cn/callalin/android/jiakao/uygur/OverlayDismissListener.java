/*
 * Click listener that removes the given overlay from the Practice2 window's decor view, which it
 * casts to FrameLayout, and changes nothing else.
 */
package cn.callalin.android.jiakao.uygur;

import android.view.View;
import android.widget.FrameLayout;

class OverlayDismissListener implements View.OnClickListener {
    final Practice2 practice;
    final View overlay;

    OverlayDismissListener(Practice2 practice, View overlay) {
        this.practice = practice;
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {
        ((FrameLayout) (practice.getWindow().getDecorView())).removeView(overlay);
    }
}
