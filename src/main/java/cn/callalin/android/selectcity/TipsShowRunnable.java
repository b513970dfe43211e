/*
 * Starts the controller's dismiss animation on the tips view; it is posted with a delay after a
 * letter release.
 */
package cn.callalin.android.selectcity;

class TipsShowRunnable implements Runnable {
	
	final SelectCityTipsController owner;

	TipsShowRunnable(SelectCityTipsController owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.activity.tipsView.startAnimation(owner.animation);
	}
	
}
