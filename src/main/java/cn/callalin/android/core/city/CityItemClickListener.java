/*
 * Turns a tap on a city row into the host activity's result: the tapped adapter item is serialized
 * to JSON under "selected_city", the result is set to OK and the activity finishes.
 */
package cn.callalin.android.core.city;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;

class CityItemClickListener implements AdapterView.OnItemClickListener {
    final CityListFragment fragment;

    CityItemClickListener(CityListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A detached fragment has no activity to return a result to, so the tap is ignored.
        if (!fragment.isAdded()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("selected_city", JSON.toJSON(fragment.adapter.getItem(position)).toString());
        fragment.getActivity().setResult(Activity.RESULT_OK, intent);
        fragment.getActivity().finish();
    }
}
