/*
 * Shows every city from CityNameCodeMapping in a list and hands row taps to CityItemClickListener,
 * which returns the chosen city to the caller. initView runs setup in a fixed order: the list view
 * is found, the adapter is bound to the shared cities list, the list is filled, then the click
 * listener is attached.
 */
package cn.callalin.android.core.city;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.callalin.android.core.adapter.CityListAdapter;
import cn.callalin.android.core.data.CityNameCodeMapping;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.ui.framework.fragment.LayoutFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 城市列表
 */
public class CityListFragment extends LayoutFragment {
    /**
     * Package-private so CityItemClickListener can read the tapped item by position.
     */
    CityListAdapter adapter;

    private ListView listView;

    /**
     * The same list instance is handed to the adapter and filled by loadCities.
     */
    private final List<CityNameCodeMapping.CallalinPOI> cities = new ArrayList<CityNameCodeMapping.CallalinPOI>();

    @Override
    protected void initView(View rootView, Bundle bundle) {
        findViews();
        // Must follow findViews, since setAdapter needs listView to be set.
        setupAdapter();
        loadCities();
        bindListeners();
    }

    private void findViews() {
        listView = (ListView) findView(R.id.list_view);
    }

    private void setupAdapter() {
        adapter = new CityListAdapter();
        adapter.setItems(cities);
        listView.setAdapter(adapter);
    }

    private void loadCities() {
        // Appends without clearing, so each call adds all cities again.
        cities.addAll(CityNameCodeMapping.getCities());
        adapter.setItems(cities);
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new CityItemClickListener(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.core__city_list_fragment;
    }

}
