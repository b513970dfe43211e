/*
 * Runs after a delay to undo one showing of FullImageActivity's tip window, dismissing it only
 * once every pending hide has run.
 */
package cn.callalin.android.album.library.activity;

class HideTipRunnable implements Runnable {
	final FullImageActivity activity;
	
	HideTipRunnable(FullImageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		--this.activity.tipShowCount;
		if (this.activity.tipShowCount == 0 && this.activity.tipWindow.isShowing()) {
			this.activity.tipWindow.dismiss();
		}
	}
}
