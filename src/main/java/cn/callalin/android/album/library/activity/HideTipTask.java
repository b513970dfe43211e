/*
 * Delayed hide for SelectImageActivity's limit tip; it decrements the shared counter and dismisses
 * the popup only when it reaches zero.
 */
package cn.callalin.android.album.library.activity;

class HideTipTask implements Runnable {
	final SelectImageActivity activity;

	HideTipTask(SelectImageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.tipCounter--;
		if (activity.tipCounter == 0 && activity.tipPopup.isShowing()) {
			activity.tipPopup.dismiss();
		}
	}
}
