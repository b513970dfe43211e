/*
 * Puts CityListFragment into a bare FragmentActivity and checks that its list has one row per
 * entry of CityNameCodeMapping.getCities(). It then checks that clicking a row sets the host's
 * result to RESULT_OK with the city as a JSON string extra, and that the host finishes. The row is
 * found by name, not by a fixed index, so the test holds whatever the order of the city data.
 */
package cn.callalin.android.core.city;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.callalin.android.core.data.CityNameCodeMapping;
import cn.callalin.android.framework.core.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The city list in a host screen: every city of the area data by name; a tap returns the city.
 */
@RunWith(RobolectricTestRunner.class)
public class CityListFragmentTest {

    @Test
    public void listsTheCitiesAndReturnsThePickedOne() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CityListFragment fragment = new CityListFragment();
        // commitNow attaches the fragment at once, so getView() is ready below; idling the main
        // looper then runs any work the fragment posted while it was being created.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) fragment.getView().findViewById(R.id.list_view);
        List<CityNameCodeMapping.CallalinPOI> cities = CityNameCodeMapping.getCities();
        assertEquals(cities.size(), list.getAdapter().getCount());
        int pick = -1;
        // The loop keeps the index of the last city with the expected name; pick stays -1 if none
        // matches.
        for (int i = 0; i < cities.size(); i++) {
            if ("武汉市".equals(cities.get(i).getName())) {
                pick = i;
            }
        }
        View row = list.getAdapter().getView(pick, null, list);
        assertEquals("武汉市", ((TextView) row.findViewById(R.id.city_name)).getText().toString());

        // Clicking through the ListView, with the row view and the adapter's id, reaches the
        // fragment's item listener the way a tap would.
        list.performItemClick(row, pick, list.getAdapter().getItemId(pick));

        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        JSONObject selected = JSON.parseObject(shadowOf(host).getResultIntent().getStringExtra("selected_city"));
        assertEquals("武汉市", selected.getString("name"));
        assertEquals("420100", selected.getString("code"));
        assertTrue(host.isFinishing());
    }
}
