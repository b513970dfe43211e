/*
 * Drives the sign categories from app launch in Robolectric, with one test for each kind of
 * category: HTML page list, image grid and nested group list. openCategories starts the splash
 * screen, lets its delayed start of the home screen fire, taps the shortcut and returns the
 * category screen. Each later step goes through tapRow or next. Both take the intent the current
 * activity last started, build that activity and advance the paused main looper. Tests then read
 * views by id, pager pages through pageOnShow, and toasts and dialogs through Robolectric shadows.
 */
package cn.callalin.android.jiakao.uygur.traffic_sign;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.callalin.android.core.utils.PreferenceUtils;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.SplashActivity;
import cn.callalin.android.jiakao.uygur.common.CommonList;
import cn.callalin.android.jiakao.uygur.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign categories from the home screen's 图标速记 shortcut, one test per kind the category's
 * desc.txt chooses: HTML list, image grid and nested list.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficSignsTest {

    /**
     * Supplies the package manager and package name used to build the launch intent in
     * openCategories.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test. The two pager tests call dismissFirstRunTip, which fails unless the
     * overlay is on screen, so the flag is set again here whatever order the tests run in.
     */
    @Before
    public void showFirstRunTipAgain() {
        // The tip's flag outlives a test of this class.
        PreferenceUtils.putBoolean("common_share_name", "mainMarkListOnce", true);
    }

    @Test
    public void htmlCategoryListsItsPagesAndPagesThroughThem() {
        Activity categories = openCategories();
        Activity list = tapRow(categories, (ViewGroup) categories.findViewById(R.id.traffic_signs_list), "02.事故图解");
        assertEquals(MainMarkList.class, list.getClass());
        ListView rows = (ListView) list.findViewById(R.id.list_sign);
        // The HTML category used here holds exactly three pages, so the counts below are out of 3.
        assertEquals(3, rows.getAdapter().getCount());

        Activity pager = tapRow(list, rows, "变道");
        // The overlay must be clicked away first, or it stays on top of the pager as the content
        // view's last child.
        dismissFirstRunTip(pager);
        // The pager opens at the tapped row, the second of three, and shows its 1-based position
        // over the total.
        assertEquals("2/3", text(pager, R.id.page_count));
        assertEquals("变道", text(pager, R.id.title_txt));
        // The page's WebView loads the asset HTML file named by the item's position: page 2 loads
        // 2.html, and after the next tap page 3 loads 3.html.
        assertEquals("file:///android_asset/jiaotongbiaozhi/jtsg/2.html", shadowOf((WebView) pageOnShow(pager).findViewById(R.id.item_webview)).getLastLoadedUrl());
        click(pager, R.id.page_next);
        assertEquals("3/3", text(pager, R.id.page_count));
        assertEquals("倒车", text(pager, R.id.title_txt));
        assertEquals("file:///android_asset/jiaotongbiaozhi/jtsg/3.html", shadowOf((WebView) pageOnShow(pager).findViewById(R.id.item_webview)).getLastLoadedUrl());
        click(pager, R.id.page_next);
        // Tapping next on the last page only shows a toast; the count check that follows proves
        // the pager did not move.
        assertEquals("已经是最后一页了！", ShadowToast.getTextOfLatestToast());
        assertEquals("3/3", text(pager, R.id.page_count));
    }

    @Test
    public void imageCategoryShowsAGridPagesAndZoomsASign() {
        Activity categories = openCategories();
        Activity grid = tapRow(categories, (ViewGroup) categories.findViewById(R.id.traffic_signs_list), "01.交通标志");
        assertEquals(MarkListPreview.class, grid.getClass());
        AbsListView signs = (AbsListView) grid.findViewById(R.id.mark_grid);
        // The sign grid is an AbsListView, so tapRow clicks it through performItemClick at its
        // adapter position rather than through a plain view click.
        assertEquals(5, signs.getAdapter().getCount());

        Activity pager = tapRow(grid, signs, "停车让行");
        dismissFirstRunTip(pager);
        // The first sign opens the pager at 1/5, so a tap on back hits the first-page toast before
        // next moves to 2/5.
        assertEquals("1/5", text(pager, R.id.page_count));
        click(pager, R.id.page_back);
        assertEquals("已经是第一页了！", ShadowToast.getTextOfLatestToast());
        click(pager, R.id.page_next);
        assertEquals("2/5", text(pager, R.id.page_count));
        assertEquals("减速让行", text(pageOnShow(pager), R.id.textView1));

        // Clicking the sign image on the current page opens a zoom dialog. The checks below
        // require that dialog to be showing and its PhotoView to hold a drawable.
        pageOnShow(pager).findViewById(R.id.signe_view).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        assertNotNull(((PhotoView) zoom.findViewById(2131558771)).getDrawable());
    }

    @Test
    public void nestedCategoryListsItsGroupsAndOpensOne() {
        Activity categories = openCategories();
        Activity nested = tapRow(categories, (ViewGroup) categories.findViewById(R.id.traffic_signs_list), "03.仪表与按键");
        assertEquals(CommonList.class, nested.getClass());
        ListView groups = (ListView) nested.findViewById(R.id.commom_list_list_view);
        assertEquals(2, groups.getAdapter().getCount());
        // Each group row shows its sign count followed by the localized suffix string; the first
        // group's "3" matches the three signs its grid shows below.
        assertEquals("3" + nested.getString(R.string.zong), text(groups.getChildAt(0), R.id.count_text));

        Activity grid = tapRow(nested, groups, "01.仪表盘指示灯");
        assertEquals(MarkListPreview.class, grid.getClass());
        assertEquals(3, ((AbsListView) grid.findViewById(R.id.mark_grid)).getAdapter().getCount());
    }

    // ---- helpers ----

    /** Home screen, then its 图标速记 shortcut: the category list. */
    private Activity openCategories() {
        // Launches the app the way the launcher would, through the package's launch intent, so the
        // real splash screen runs first.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Gives the splash screen 2.5 seconds of looper time so its delayed start of the home
        // screen has been issued before it is read from the shadow.
        idle(2500);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        idle(100);
        home.findViewById(R.id.tubiaosuji).performClick();
        Activity categories = next(home);
        assertEquals(TrafficSignsActivity.class, categories.getClass());
        // The category list must contain category 03 and must not contain 04; a category set with
        // other entries fails here, before any test taps a row.
        assertTrue(containsText(categories.findViewById(R.id.traffic_signs_list), "03.仪表与按键"));
        assertFalse(containsText(categories.findViewById(R.id.traffic_signs_list), "04.交警手势"));
        return categories;
    }

    /** Taps the row whose texts include the given one and starts the activity it opens. */
    private static Activity tapRow(Activity activity, ViewGroup list, String text) {
        // Only rows that are currently children are searched, meaning for a list the visible,
        // laid-out ones. A row off screen ends in the AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (containsText(list.getChildAt(i), text)) {
                if (list instanceof AbsListView) {
                    AbsListView adapterView = (AbsListView) list;
                    // Child indices count from the first visible row, so the adapter position is
                    // that offset plus i. For example, the third child with first visible position
                    // 4 is position 6.
                    int position = adapterView.getFirstVisiblePosition() + i;
                    adapterView.performItemClick(list.getChildAt(i), position, adapterView.getItemIdAtPosition(position));
                } else {
                    list.getChildAt(i).performClick();
                }
                // Returns the activity the tap started, so every tapped row must start one.
                return next(activity);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean containsText(View view, String text) {
        // Matches the whole text exactly and searches the view tree depth first. A partial match
        // such as "变" for "变道" does not count.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (containsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Activity next(Activity activity) {
        // Lets posted work run so the start of the next activity has been recorded before its
        // intent is taken.
        idle(100);
        // This takes the started intent and removes it from the shadow's queue, so each started
        // activity is built once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        try {
            // Builds the activity class the intent names by reflection, then runs its full create,
            // start and resume setup with that intent.
            Activity next = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            idle(100);
            return next;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The pager's first-run tip covers the screen until it is clicked. */
    private static void dismissFirstRunTip(Activity pager) {
        String tip = pager.getString(R.string.mainmark_once_tip_text);
        ViewGroup content = (ViewGroup) pager.findViewById(android.R.id.content);
        // The tip is taken to be the last child added to the content view, which sits on top of
        // everything else on screen.
        View overlay = content.getChildAt(content.getChildCount() - 1);
        assertTrue(containsText(overlay, tip));
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /** The pager's page of its current item. */
    private static View pageOnShow(Activity pager) {
        // Child 1 of the pager container must be the ViewPager; the index is fixed, so a change to
        // that layout breaks this lookup.
        ViewPager viewPager = (ViewPager) ((ViewGroup) pager.findViewById(R.id.viewpager_container)).getChildAt(1);
        // The ViewPager keeps neighbouring pages as children too, so the current page is found by
        // comparing each page's item, by identity, with the activity's item at the current index.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            if (((MarkItemView) viewPager.getChildAt(i)).item == ((MainMarkList) pager).items.get(viewPager.getCurrentItem())) {
                return viewPager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on show");
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Gives each click a second of looper time so the page change and any toast are finished
        // before the next assertion.
        idle(1000);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock, running every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
