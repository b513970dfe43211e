/*
 * Removes one selected city by taking its view out of the container and its Area out of the
 * activity's list. It then refreshes the header from the container's remaining child count.
 */
package cn.callalin.android.selectcity;

import android.view.View;

class SelectedCityClickListener implements View.OnClickListener {
	
	final SelectCityStartupActivity activity;
	
	final View view;
	
	final Area area;
	
	SelectedCityClickListener(SelectCityStartupActivity activity, View view, Area area){
		this.activity = activity;
		this.view = view;
		this.area = area;
	}

	@Override
	public void onClick(View v) {
		activity.selectedCitiesContent.removeView(view);
		activity.selectedCities.remove(area);
		// 更新标题
		activity.updateSelectedCitiesInfo(activity.selectedCitiesContent.getChildCount());
	}
}
