package cn.callalin.android.selectcity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the tip view once the animation ends.
 */
class TipsHideListener implements Animation.AnimationListener {
	
	final SelectCityTipsController owner;

	TipsHideListener(SelectCityTipsController owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Going back to GONE lets the next touch make it visible again. An animation cleared by a
		// new touch still ends here, after that touch.
		if (!owner.touching) {
			owner.activity.tipsView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
