/*
 * Second-level picker: it receives a province Area through EXTRA_PROVINCE, loads that province's
 * child areas and lists them. A tap returns the chosen Area under RESULT_CITY with RESULT_OK and
 * closes. When whole-province is on (the default), the province itself is put first in the list
 * under a title built from its name. The back button finishes without setting a result.
 */
package cn.callalin.android.selectcity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.callalin.android.core.config.StatusBarActivity;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.selectcity.adapter.AreaListAdapter;
import cn.callalin.android.selectcity.model.AreaListItem;
import cn.callalin.android.selectcity.db.AreaRepository;

import java.util.List;

public class SelectCityByProvinceActivity extends StatusBarActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	public static final String EXTRA_PROVINCE = "EXTRA_PROVINCE";
	public static final String EXTRA_SHOW_WHOLE_PROVINCE = "EXTRA_SHOW_WHOLE_PROVINCE";
	public static final String RESULT_CITY = "RESULT_CITY";

	private Area mProvince;
	private ListView mCitiesListView;
	private boolean mShowWholeProvince = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city__by_province_activity);

		findViewById(R.id.back).setOnClickListener(this);
		
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			mProvince = extras.getParcelable(EXTRA_PROVINCE);
			mShowWholeProvince = extras.getBoolean(EXTRA_SHOW_WHOLE_PROVINCE, mShowWholeProvince);
		}
		
		// Requires EXTRA_PROVINCE; with no extras mProvince is still null at this point.
		List<AreaListItem> cities = AreaRepository.loadChildAreas(mProvince.getAreaCode());

		mCitiesListView = (ListView) findViewById(R.id.cities);
		mCitiesListView.setDividerHeight(0);  
		
		if(mShowWholeProvince){
			String title = getResources().getString(R.string.select_city__whole_province_title, mProvince.getAreaName());
			// Renames the province object itself, so a caller who picks this row receives the
			// title text as the area name, not the bare province name.
			mProvince.setAreaName(title);
			cities.add(0, new AreaListItem(mProvince, 0));
		}
		
		mCitiesListView.setAdapter(new AreaListAdapter(this, cities));
		mCitiesListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
	
	private void finishWithLocation(Area city) {
		Intent resultData = new Intent();
		resultData.putExtra(RESULT_CITY, city);
		setResult(RESULT_OK, resultData);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Looks the item up by position; no header views are added to this list, so position
		// indexes straight into cities.
		AreaListItem item = (AreaListItem) ((AreaListAdapter)mCitiesListView.getAdapter()).getItem(position);
		
		finishWithLocation(item.getArea());
	}

	@Override
	public String getStatName() {
		return "选择城市";
	}
}
