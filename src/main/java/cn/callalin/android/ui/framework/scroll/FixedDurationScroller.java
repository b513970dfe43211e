/*
 * Makes every ViewPager-style scroll last a fixed time, whatever duration the caller asks for.
 */
package cn.callalin.android.ui.framework.scroll;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

class FixedDurationScroller extends Scroller {

    // 滚动持续时间(毫秒）
    private int duration = 800;

    public FixedDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is ignored. For example, a 250 ms request still scrolls for 800
        // ms.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
