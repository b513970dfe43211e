/*
 * Delivers a location result on the UI thread by calling the activity's updateLocationView with
 * false and the location captured when the runnable was created.
 */
package cn.callalin.android.selectcity;

import cn.callalin.android.core.location.LocationInfo;

class LocationUpdateRunnable implements Runnable {
	
	final LocationLoadTask parent;
	final SelectCityStartupActivity activity;
	final LocationInfo location;

	LocationUpdateRunnable(LocationLoadTask parent, SelectCityStartupActivity activity, LocationInfo location) {
		this.parent = parent;
		this.activity = activity;
		this.location = location;
	}

	@Override
	public void run() {
		activity.updateLocationView(false, location);
	}
}
