/*
 * Dialog click handler that keeps the location captured when the confirm dialog was built. When
 * clicked, it finishes the activity with that city and ignores which button was pressed.
 */
package cn.callalin.android.selectcity;

import android.content.DialogInterface;

import cn.callalin.android.core.location.LocationInfo;

class LocationDialogClickListener implements DialogInterface.OnClickListener {
    final SelectCityStartupActivity activity;
    final LocationInfo locationResult;

    LocationDialogClickListener(SelectCityStartupActivity activity, LocationInfo locationResult) {
        this.activity = activity;
        this.locationResult = locationResult;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishWithLocation(locationResult);
    }
}
