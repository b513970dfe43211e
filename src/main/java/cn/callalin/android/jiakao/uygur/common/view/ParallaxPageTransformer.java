/*
 * Pins the incoming page on the right under the current one by cancelling its offset: a width of
 * 720 at position 0.25 gives translationX -180. All other pages get 0.
 */
package cn.callalin.android.jiakao.uygur.common.view;

import android.support.v4.view.ViewPager;
import android.view.View;

class ParallaxPageTransformer implements ViewPager.PageTransformer {

    final PracticeViewPager pager;

    ParallaxPageTransformer(PracticeViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void transformPage(View view, float position) {
        if (position > 0 && position <= 1) {
            view.setTranslationX((int) (-view.getWidth() * position));
        } else {
            view.setTranslationX(0);
        }
    }
}
