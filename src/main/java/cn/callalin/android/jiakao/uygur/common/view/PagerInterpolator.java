/*
 * Chooses the easing of a PracticeViewPager scroll from its quickScrolling flag: accelerating
 * during a quick scroll and a quintic ease-out otherwise.
 */
package cn.callalin.android.jiakao.uygur.common.view;

import android.view.animation.AccelerateInterpolator;

class PagerInterpolator extends AccelerateInterpolator {

    final PracticeViewPager pager;

    public PagerInterpolator(PracticeViewPager pager, float factor) {
        super(factor);
        this.pager = pager;
    }

    @Override
    public float getInterpolation(float input) {
        if (pager.quickScrolling) {
            return super.getInterpolation(input);
        } else {
            float t = input;
            t -= 1.0f;
            // This is (t-1)^5 + 1, so an input of 0.5 gives 0.96875 and most of the motion happens
            // early.
            return t * (t * t * t * t) + 1.0f;
        }
    }
}
