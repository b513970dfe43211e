/*
 * Flips the check box of the owning FullImageActivity each time the view it is attached to is
 * clicked.
 */
package cn.callalin.android.album.library.activity;

import android.view.View;

class CheckToggleListener implements View.OnClickListener {
	final FullImageActivity activity;
	
	CheckToggleListener(FullImageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.checkBox.setChecked(!this.activity.checkBox.isChecked());
	}
}
