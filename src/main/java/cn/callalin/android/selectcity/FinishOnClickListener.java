/*
 * Dialog click listener that finishes the held SelectCityStartupActivity whichever button was
 * pressed, since the which argument is ignored.
 */
package cn.callalin.android.selectcity;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

	final SelectCityStartupActivity activity;

	FinishOnClickListener(SelectCityStartupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
