package cn.callalin.android.selectcity;

import cn.callalin.android.selectcity.model.AreaListItem;
import cn.callalin.android.selectcity.model.SectionItem;
import cn.callalin.android.selectcity.db.AreaRepository;

/**
 * Runs off the UI thread and fills the activity's list fields. onlyShowCity mode loads cities, hot
 * cities and a "#" header letter; otherwise it loads provinces, plus recent cities (and the "#"
 * letter when there are any) if enabled.
 */
class StartupDataLoader implements Runnable {
    final SelectCityStartupActivity activity;

    StartupDataLoader(SelectCityStartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity.onlyShowCity) {
            activity.provinces = AreaRepository.loadCities(activity.mShowWholeCountry);
            // 为城市设置一个默认的显示标签
            activity.listHeaderData = new AreaListItem(new SectionItem("#"), -1);
            activity.hotCities = AreaRepository.getHotCities();
        } else {
            activity.provinces = AreaRepository.loadProvinces(activity.mShowWholeCountry);
            if (activity.showRecentCities) {
                activity.recentCities = AreaRepository.getRecentCities();
                // The recent cities header, added when there are any, needs its letter on the bar.
                if (!activity.recentCities.isEmpty()) {
                    activity.listHeaderData = new AreaListItem(new SectionItem("#"), -1);
                }
            }
        }
        // No view setup if the activity is already finishing.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new StartupViewInitializer(this));
        }
    }
}
