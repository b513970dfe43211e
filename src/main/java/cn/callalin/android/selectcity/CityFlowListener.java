/*
 * Passes a city tapped in a CityFlowLayout to the startup activity's handleSelectedCity, which
 * then adds or finishes.
 */
package cn.callalin.android.selectcity;

import cn.callalin.android.selectcity.ui.OnAreaSelectedListener;

class CityFlowListener implements OnAreaSelectedListener {
    final SelectCityStartupActivity activity;

    CityFlowListener(SelectCityStartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAreaSelected(Area area) {
        activity.handleSelectedCity(area);
    }
}
