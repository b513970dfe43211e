/*
 * Card adapter for the city list: each row view comes from CityListItemView.newInstance and is
 * driven by a CityListItemPresenter built around that view.
 */
package cn.callalin.android.core.adapter;

import android.view.View;
import android.view.ViewGroup;

import cn.callalin.android.core.adapter.mvp.CityListItemPresenter;
import cn.callalin.android.core.adapter.mvp.CityListItemView;
import cn.callalin.android.core.data.CityNameCodeMapping;
import cn.callalin.android.ui.framework.adapter.BaseCardAdapter;
import cn.callalin.android.ui.framework.mvp.CardPresenter;
import cn.callalin.android.ui.framework.mvp.CardView;

public class CityListAdapter extends BaseCardAdapter<CityNameCodeMapping.CallalinPOI> {

    @Override
    protected CardView createView(ViewGroup parent, int viewType) {
        return CityListItemView.newInstance(parent);
    }

    @Override
    protected CardPresenter createPresenter(View itemView, int viewType) {
        // The cast holds only when itemView is the CityListItemView that createView returns.
        return new CityListItemPresenter((CityListItemView) itemView);
    }

}
