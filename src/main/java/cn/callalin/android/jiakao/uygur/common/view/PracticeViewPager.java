/*
 * A ViewPager whose private scroller is replaced by reflection with a PagerScroller and a
 * PagerInterpolator. After requestQuickScroll, the next scroll is eased differently and lasts at
 * least 500ms. The parallax transformer is installed at construction, and any later transformer is
 * ignored.
 */
package cn.callalin.android.jiakao.uygur.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.Scroller;

import cn.callalin.android.core.utils.LogUtils;

import java.lang.reflect.Field;

public class PracticeViewPager extends ViewPager {

	boolean quickScrollPending;
	boolean quickScrolling;
	private boolean transformerSet;

	public PracticeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	public PracticeViewPager(Context context) {
		super(context);
		initScroller();
	}

	@Override
	public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
		// Only the first non-null transformer is kept. initScroller sets it, so later calls do
		// nothing.
		if (transformer != null && !transformerSet) {
			super.setPageTransformer(reverseDrawingOrder, transformer);
			transformerSet = true;
		}
	}

	private void initScroller() {
		try {
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			Scroller pagerScroller = new PagerScroller(this, getContext(), new PagerInterpolator(this, 2.0f));
			scrollerField.set(this, pagerScroller);
		} catch (Exception e) {
			// If the lookup fails, the default scroller stays and the quick-scroll easing and
			// duration are not applied.
			LogUtils.error("默认替换", e);
		}

		setPageTransformer(true, new ParallaxPageTransformer(this));
	}

	public void requestQuickScroll() {
		quickScrollPending = true;
	}
}
