/*
 * Exercises the city picker activities with a fresh copy of the area database and a cleared
 * location state in every test. Each test builds SelectCityStartupActivity through start with its
 * own extras and drives it by touching the letter bar, tapping rows of the province list or cells
 * of the hot, recent and chosen flows, and answering dialogs, then reads the result intent. Picks
 * are also written to the recent cities in the background. The location tests feed places to the
 * Baidu location client's stub, and the province test passes the sub-picker's result back to the
 * first picker by hand.
 */
package cn.callalin.android.selectcity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.callalin.android.core.config.CoreTesting;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.location.LocationUtils;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.selectcity.db.AreaRepository;
import cn.callalin.android.selectcity.model.AreaListItem;
import cn.callalin.android.selectcity.ui.CityFlowLayout;
import cn.callalin.android.selectcity.ui.LetterIndexBar;
import cn.callalin.android.selectcity.ui.SectionHeaderView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The city picker: from the list (hot and recent cities, the letter index), by province, several
 * cities at once, and by the located city.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectCityTest {

    @Before
    public void setUp() {
        CoreTesting.setUp();
        // the area database is copied from the assets on first use, and the location is process-wide
        AreaRepository.closeDatabase();
        new File("/data/data/" + TaskExecutor.getPackageName() + "/databases/common__area.mp4").delete();
        // Clearing the cached location and the denied flag by reflection keeps an earlier test's
        // location or refusal out of the next test.
        ReflectionHelpers.setStaticField(LocationUtils.class, "cachedLocation", null);
        ReflectionHelpers.setStaticField(LocationUtils.class, "userDenied", false);
        LocationClient.setStubLocation(null);
    }

    @Test
    public void picksHotCityThenRecentCityByLetter() throws Exception {
        SelectCityStartupActivity picker = start(new Intent()
                .putExtra(SelectCityStartupActivity.EXTRA_ONLY_SHOW_CITY, true)
                .putExtra(SelectCityStartupActivity.EXTRA_SHOW_LOCATION_PANEL, false));
        ListView list = (ListView) picker.findViewById(R.id.provinces);
        // With only cities shown and no location panel, the list's first child is the hot-cities
        // header, which holds 9 city cells.
        View header = list.getChildAt(0);
        assertEquals("热门城市", headerTitle(header));
        CityFlowLayout hot = (CityFlowLayout) header.findViewById(R.id.city_flow_layout);
        assertEquals(9, hot.getChildCount());

        // the letter index: "#" for the hot cities, then the whole country and the cities' letters
        touchLetter(picker, "H");
        // tipsView shows the touched letter, and the list jumps so that the H section row is the
        // first visible one.
        assertEquals("H", picker.tipsView.getText().toString());
        assertEquals("H", rowTitle(list, list.getFirstVisiblePosition()));

        cityCell(hot, "武汉市").performClick();
        // A hot-city pick finishes the picker at once with the code, city name and province name.
        assertResult(picker, "420100", "武汉市", "湖北省");
        // The recent cities are saved in the background, so the test waits before starting the
        // next picker.
        CoreTesting.waitUntil("recent cities", () -> !AreaRepository.getRecentCities().isEmpty());

        // next time the recent cities head the province list
        picker = start(new Intent().putExtra(SelectCityStartupActivity.EXTRA_SHOW_RECENT_CITIES, true)
                .putExtra(SelectCityStartupActivity.EXTRA_SHOW_LOCATION_PANEL, false));
        list = (ListView) picker.findViewById(R.id.provinces);
        header = list.getChildAt(0);
        assertEquals("最近访问城市", headerTitle(header));
        CityFlowLayout recent = (CityFlowLayout) header.findViewById(R.id.city_flow_layout);
        // Only one pick has been made so far, so the recent header holds just Wuhan.
        assertEquals(1, recent.getChildCount());
        assertEquals("武汉市", ((TextView) recent.getChildAt(0)).getText().toString());

        touchLetter(picker, "B");
        int row = list.getFirstVisiblePosition();
        assertEquals("B", rowTitle(list, row));
        // getChildAt(1) is the row just under the visible B section, so its adapter position is
        // row + 1; 北京市 there comes back with 全国 as its province name.
        list.performItemClick(list.getChildAt(1), row + 1, row + 1);
        assertResult(picker, "110000", "北京市", "全国");
        // Newest first: Beijing at index 0, then Wuhan.
        CoreTesting.waitUntil("recent cities", () -> AreaRepository.getRecentCities().size() == 2);
        assertEquals("110000", AreaRepository.getRecentCities().get(0).getAreaCode());
        assertEquals("420100", AreaRepository.getRecentCities().get(1).getAreaCode());
    }

    @Test
    public void picksCityOfProvince() throws Exception {
        SelectCityStartupActivity picker = start(new Intent()
                .putExtra(SelectCityStartupActivity.EXTRA_SHOW_LOCATION_PANEL, false));
        // Tapping a province opens the by-province picker for a result instead of finishing.
        tapRow(picker.provinceListView, "湖北省");
        ShadowActivity.IntentForResult byProvince = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(SelectCityByProvinceActivity.class.getName(), byProvince.intent.getComponent().getClassName());

        SelectCityByProvinceActivity cities = Robolectric.buildActivity(SelectCityByProvinceActivity.class,
                byProvince.intent).setup().get();
        ListView list = (ListView) cities.findViewById(R.id.cities);
        // Four rows: the whole-province entry first, then the cities, with 宜昌市 at position 2
        // between 武汉市 and 仙桃市.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("湖北省（全省）", rowTitle(list, 0));
        assertEquals("武汉市", rowTitle(list, 1));
        assertEquals("仙桃市", rowTitle(list, 3));
        tapRow(list, "宜昌市");
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        assertTrue(cities.isFinishing());

        // The finished sub-picker's result intent is delivered to the first picker by hand, and
        // the first picker then finishes with the same city.
        shadowOf(picker).receiveResult(byProvince.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertResult(picker, "420500", "宜昌市", "湖北省");
    }

    @Test
    public void picksSeveralCitiesUpToTheMaximum() throws Exception {
        LocationClient.setStubLocation(location("武汉市", 30.59, 114.30));
        // Locating before the picker starts leaves a cached location, which
        // EXTRA_ADD_AUTO_LOCATION_CITY puts first among the chosen cities.
        locate();
        ArrayList<Area> defaults = new ArrayList<Area>();
        defaults.add(new Area("330100", "杭州市"));
        defaults.add(new Area("320100", "南京市"));
        defaults.add(new Area("610100", "西安市"));
        // With a maximum of 3, the located city plus three defaults would make 4, so the last
        // default, 西安市, is left out.
        SelectCityStartupActivity picker = start(new Intent()
                .putExtra(SelectCityStartupActivity.EXTRA_SUPPORT_MULTI_CITY, true)
                .putExtra(SelectCityStartupActivity.EXTRA_ADD_AUTO_LOCATION_CITY, true)
                .putExtra(SelectCityStartupActivity.EXTRA_SHOW_LOCATION_DIALOG, false)
                .putExtra(SelectCityStartupActivity.EXTRA_MAX_CITY_COUNT_IN_MULTI_MODE, 3)
                .putParcelableArrayListExtra(SelectCityStartupActivity.EXTRA_DEFAULT_CITIES, defaults));
        // the located city first, then the defaults up to the maximum
        assertEquals("[武汉市, 杭州市, 南京市]", chosen(picker));
        // The counter reads chosen over maximum, here 3/3.
        assertEquals("已选城市（3/3）", sectionTitle(picker.findViewById(R.id.selected_cities_info)));

        tapRow(picker.provinceListView, "北京市");
        // At the maximum a new tap is refused with a toast and leaves the choice unchanged.
        assertEquals("最多只能添加3个城市", ShadowToast.getTextOfLatestToast());
        assertEquals("[武汉市, 杭州市, 南京市]", chosen(picker));
        // a tap on a chosen city drops it
        picker.selectedCitiesContent.getChildAt(1).performClick();
        // Dropping 杭州市 at index 1 makes room, and 北京市 is appended at the end.
        tapRow(picker.provinceListView, "北京市");
        assertEquals("[武汉市, 南京市, 北京市]", chosen(picker));

        picker.findViewById(R.id.back).performClick();
        // Leaving with cities chosen asks for confirmation; the negative button keeps the picker
        // open.
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您已选择城市，确定退出吗？", shadowOf(leave).getMessage().toString());
        leave.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // idle runs the work the dialog posted before the check that the picker is still running.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!picker.isFinishing());

        picker.findViewById(R.id.btn_complete).performClick();
        // Completing returns the codes in the chosen order, and the recent cities are stored in
        // that same order.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<Area> result = shadowOf(picker).getResultIntent()
                .getParcelableArrayListExtra(SelectCityStartupActivity.RESULT_CITY_LIST);
        assertEquals("[420100, 320100, 110000]", codes(result));
        CoreTesting.waitUntil("recent cities", () -> AreaRepository.getRecentCities().size() == 3);
        assertEquals("[420100, 320100, 110000]", codes(AreaRepository.getRecentCities()));
    }

    @Test
    public void offersLocatedCityAndRelocates() throws Exception {
        LocationClient.setStubLocation(location("武汉市", 30.59, 114.30));
        SelectCityStartupActivity picker = start(new Intent());
        final TextView located = (TextView) picker.findViewById(R.id.location_result);
        // The location result view stays hidden until the located city is known.
        CoreTesting.waitUntil("location", () -> located.getVisibility() == View.VISIBLE);
        assertEquals("武汉市", located.getText().toString());

        // the user has moved
        LocationClient.setStubLocation(location("杭州市", 30.27, 120.15));
        picker.findViewById(R.id.relocate).performClick();
        // Relocating shows the locating view while the new place is looked up, and the result view
        // then shows the new city.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.locating).getVisibility());
        CoreTesting.waitUntil("relocation", () -> located.getVisibility() == View.VISIBLE);
        assertEquals("杭州市", located.getText().toString());
        // Tapping the located city picks it as an ordinary single-city result.
        located.performClick();
        assertResult(picker, "330100", "杭州市", "浙江省");

        // the next time the located city is offered at once
        picker = start(new Intent());
        // The Hangzhou location is still cached from the relocation, so the new picker opens with
        // a dialog offering it, and the positive button picks it.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("定位到您在杭州市，是否选择该城市？", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertResult(picker, "330100", "杭州市", "浙江省");
    }

    private static SelectCityStartupActivity start(Intent extras) throws InterruptedException {
        // The extras are copied onto an explicit intent for the activity; the method returns only
        // once the province list exists and has at least one child, since every test reads the
        // list straight away.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCityStartupActivity.class)
                .putExtras(extras);
        final SelectCityStartupActivity picker = Robolectric.buildActivity(SelectCityStartupActivity.class, intent)
                .setup().get();
        // the lists load in the background
        CoreTesting.waitUntil("city list", () -> picker.provinceListView != null
                && picker.provinceListView.getChildCount() > 0);
        return picker;
    }

    /**
     * Touches the letter bar where it drew the letter.
     */
    private static void touchLetter(SelectCityStartupActivity picker, String letter) {
        LetterIndexBar bar = (LetterIndexBar) picker.findViewById(R.id.letter_index_bar);
        // The bar is drawn onto a bitmap of its own size before its private letters and
        // letterPositions are read, so the tops match a drawn layout.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        List<String> letters = ReflectionHelpers.getField(bar, "letters");
        int[] tops = ReflectionHelpers.getField(bar, "letterPositions");
        // A letter that is not on the bar gives index -1, and tops[-1] then throws.
        int index = letters.indexOf(letter);
        long now = SystemClock.uptimeMillis();
        // The touch lands at x 5 and one pixel below the letter's top, inside that letter's band,
        // and idle runs the scroll that the touch posts.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, tops[index] + 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, tops[index] + 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a location with the given city name and coordinates for the location client's stub.
     */
    private static BDLocation location(String city, double latitude, double longitude) {
        BDLocation location = new BDLocation();
        location.setLocType(161);
        location.setCity(city);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /**
     * Locates as the app's other callers do: off the main thread, which runs the locator.
     */
    private static void locate() throws InterruptedException {
        // The thread ends once requestLocation returns; the test polls for that, then requires
        // that a location was cached.
        Thread locating = new Thread(() -> LocationUtils.requestLocation(5000));
        locating.start();
        CoreTesting.waitUntil("location", () -> !locating.isAlive());
        assertNotNull(LocationUtils.getLocation());
    }

    private static void tapRow(ListView list, String name) {
        // Searches every adapter position, not just the visible rows; the row view comes from
        // getView with no recycled view, so rows off screen can be tapped too, and a missing name
        // fails with AssertionError.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(rowTitle(list, i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    private static String chosen(SelectCityStartupActivity picker) {
        List<String> names = new ArrayList<String>();
        // Reads the city_item text of each chosen entry in display order, giving strings like
        // "[武汉市, 杭州市, 南京市]".
        for (int i = 0; i < picker.selectedCitiesContent.getChildCount(); i++) {
            View item = picker.selectedCitiesContent.getChildAt(i);
            names.add(((TextView) item.findViewById(R.id.city_item)).getText().toString());
        }
        return names.toString();
    }

    private static String codes(List<Area> areas) {
        List<String> codes = new ArrayList<String>();
        for (Area area : areas) {
            codes.add(area.getAreaCode());
        }
        return codes.toString();
    }

    private static String headerTitle(View header) {
        return sectionTitle(header.findViewById(R.id.header_title));
    }

    private static String sectionTitle(View sectionHeader) {
        // The title is the first child of the SectionHeaderView, read as a TextView.
        return ((TextView) ((SectionHeaderView) sectionHeader).getChildAt(0)).getText().toString();
    }

    /**
     * The letter of a section row, or the name of an area row.
     */
    private static String rowTitle(ListView list, int position) {
        AreaListItem item = (AreaListItem) list.getAdapter().getItem(position);
        // A null item gives a null title, which never equals a name in tapRow.
        if (item == null) {
            return null;
        }
        // Type 0 marks a section row, which has a letter; every other row is an area and gives its
        // name.
        return item.getType() == 0 ? item.getSection().getLetter() : item.getArea().getAreaName();
    }

    private static View cityCell(ViewGroup flow, String name) {
        for (int i = 0; i < flow.getChildCount(); i++) {
            // Matches hot or recent cells by their text and fails with AssertionError when no cell
            // has the name.
            if (name.equals(((TextView) flow.getChildAt(i)).getText().toString())) {
                return flow.getChildAt(i);
            }
        }
        throw new AssertionError("no " + name);
    }

    private static void assertResult(Activity picker, String code, String name, String province) {
        // Every single-city pick must end with RESULT_OK, the code, city and province extras, and
        // the picker finishing.
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        assertEquals(code, data.getStringExtra(SelectCityStartupActivity.RESULT_CITY_CODE));
        assertEquals(name, data.getStringExtra(SelectCityStartupActivity.RESULT_CITY_NAME));
        assertEquals(province, data.getStringExtra(SelectCityStartupActivity.RESULT_PROVINCE_NAME));
        assertTrue(picker.isFinishing());
    }
}
