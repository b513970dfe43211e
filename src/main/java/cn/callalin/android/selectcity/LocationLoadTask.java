/*
 * Requests the current location by passing 5000L to LocationUtils.requestLocation. If the activity
 * is still reachable through the weak reference, it then posts a LocationUpdateRunnable on the
 * activity's UI thread. The weak reference keeps this task from holding the activity alive, and a
 * collected activity means the result is dropped.
 */
package cn.callalin.android.selectcity;

import cn.callalin.android.core.location.LocationInfo;
import cn.callalin.android.core.location.LocationUtils;

import java.lang.ref.WeakReference;

class LocationLoadTask implements Runnable {
	
	WeakReference<SelectCityStartupActivity> activityRef;

	LocationLoadTask(SelectCityStartupActivity activity) {
		activityRef = new WeakReference<SelectCityStartupActivity>(activity);
	}
	
	@Override
	public void run() {
		final LocationInfo location = LocationUtils.requestLocation(5000L);
		final SelectCityStartupActivity activity = activityRef.get();
		if(activity != null)
			activity.runOnUiThread(new LocationUpdateRunnable(this, activity, location));
	}
}
