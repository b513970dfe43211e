package cn.callalin.android.ui.framework.scroll;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.AccelerateDecelerateInterpolator;

import cn.callalin.android.core.utils.LogUtils;

import java.lang.reflect.Field;

/**
 * Swaps a support ViewPager's internal scroller for a fixed-duration one, so page changes animate
 * more slowly and with ease-in and ease-out.
 */
public class ViewPagerScrollHelper {
    public static void setScroller(Context context, ViewPager viewPager) {
        try {
            Field mScroller;
            // Reflection reaches the private mScroller field, because ViewPager offers no public
            // way to replace it.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(context, new AccelerateDecelerateInterpolator());
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            // If the field is missing or cannot be set, the error is only logged and the pager
            // keeps its default scroller.
            LogUtils.log("Exception", e);
        }
    }
}
