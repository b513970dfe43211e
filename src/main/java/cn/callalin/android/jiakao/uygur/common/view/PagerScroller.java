/*
 * Turns the next page scroll of a PracticeViewPager into a quick scroll. requestQuickScroll sets
 * quickScrollPending, the five-argument startScroll consumes it and sets quickScrolling, and
 * PagerInterpolator reads that flag while the scroll runs.
 */
package cn.callalin.android.jiakao.uygur.common.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

class PagerScroller extends Scroller {

    final PracticeViewPager pager;

    public PagerScroller(PracticeViewPager pager, Context context, Interpolator interpolator) {
        super(context, interpolator);
        this.pager = pager;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {

        if (pager.quickScrollPending) {
            // The scroll lasts at least 500ms. Clearing the pending flag limits each request to
            // one scroll.
            duration = Math.max(500, duration);
            pager.quickScrolling = true;
            pager.quickScrollPending = false;
        } else {
            pager.quickScrolling = false;
        }
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
