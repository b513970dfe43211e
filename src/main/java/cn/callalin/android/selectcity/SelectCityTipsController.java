/*
 * Shows the touched letter in a centred tip while the user drags along the letter index, and
 * scrolls the province list to that letter's section. About a second after release the tip is
 * hidden. The tip view is created on the first touch and stored on the activity. A delayed
 * TipsShowRunnable starts the dismiss animation, and TipsHideListener reads the shared touching
 * flag when that animation ends.
 */
package cn.callalin.android.selectcity;

import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.callalin.android.core.utils.DimenUtils;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.selectcity.ui.OnTouchingLetterChangedListener;

/**
 * 选择提示
 */
class SelectCityTipsController implements OnTouchingLetterChangedListener {
	
	final SelectCityStartupActivity activity;
	
	private Runnable showTipsTask;
	
	Animation animation;
	
	/**
	 * True from a letter touch until its release; a hide animation that ends meanwhile leaves the
	 * tip shown.
	 */
	boolean touching;
	
	SelectCityTipsController(SelectCityStartupActivity activity){
		this.activity = activity;
		animation = AnimationUtils.loadAnimation(this.activity, R.anim.select_city__section_dismiss_anim);
		animation.setAnimationListener(new TipsHideListener(this));
		showTipsTask = new TipsShowRunnable(this);
	}

	@Override
	public void onTouchingLetterChanged(String letter, int sectionIndex) {
		touching = true;
		if(activity.tipsView == null){
			activity.tipsView = (TextView) View.inflate(activity, R.layout.select_city__selected_section_toast, null);
			activity.tipsView.setVisibility(View.GONE);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimenUtils.dipToPx(100.0F), DimenUtils.dipToPx(100.0F));
			layoutParams.gravity = Gravity.CENTER;
			activity.addContentView(activity.tipsView, layoutParams);
		}
		// Cancelling the pending dismiss and any running animation keeps the tip on screen while
		// dragging continues.
		activity.tipsView.removeCallbacks(showTipsTask);
		activity.tipsView.clearAnimation();
		activity.tipsView.setText(letter);
		if(activity.tipsView.getVisibility() == View.GONE)
			activity.tipsView.setVisibility(View.VISIBLE);
		activity.provinceListView.setSelection(activity.getListPositionBySectionIndex(sectionIndex));
	}
	
	@Override
	public void onTouchingLetterReleased() {
		touching = false;
		// Relies on an earlier onTouchingLetterChanged having created tipsView; the dismiss starts
		// 1000 ms after release.
		activity.tipsView.postDelayed(showTipsTask, 1000);
	}
	
}
