package cn.callalin.android.core.config;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.callalin.android.core.stat.oort.analytics.Analytics;

/**
 * Fragment base; the page named by getStatName is timed from onResume to onPause.
 */
public abstract class BaseFragment extends Fragment {

    private String statName;

    @Override
    public void onResume() {
        super.onResume();
        statName = getStatName();
        if (!TextUtils.isEmpty(statName)) {
            Analytics.pageStart(getActivity(), statName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(statName)) {
            Analytics.pageEnd(getActivity(), statName);
        }
    }

    /**
     * Page name for the statistics; null or empty records no page.
     */
    public abstract String getStatName();
}
