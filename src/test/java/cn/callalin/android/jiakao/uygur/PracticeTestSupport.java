package cn.callalin.android.jiakao.uygur;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.callalin.android.jiakao.uygur.db.PracticeRecordDao;
import cn.callalin.android.jiakao.uygur.main.MainActivity;
import cn.callalin.android.jiakao.uygur.main.fragment.KemuPageFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the practice tests share: starting screens the way the app does, waiting for the app's
 * background work, and reading the question pages and the answer card.
 */
final class PracticeTestSupport {

    private PracticeTestSupport() {
    }

    /**
     * The question database is copied to this host path on first use; deleting it makes the next
     * open copy the bundled asset again.
     */
    static void freshQuestionDb() {
        new File("/data/data/cn.callalin.android.jiakao.uygur/databases/question.db").delete();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds (background tasks write the database).
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // real time, so that a busy machine's background threads get there
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle(20);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    static MainActivity startHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return main;
    }

    /**
     * The root view of the home page of the given subject.
     */
    static View homePage(MainActivity main, KemuStyle kemuStyle) {
        for (Fragment tabHost : main.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tabHost.getChildFragmentManager().getFragments()) {
                if (page instanceof KemuPageFragment
                        && kemuStyle == page.getArguments().getSerializable(KemuPageFragment.KEY_KEMU_STYLE)) {
                    return page.getView();
                }
            }
        }
        throw new AssertionError("no home page for " + kemuStyle);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a view and returns the activity the click started, checking its class.
     */
    static Intent clickAndGetStarted(Activity from, View view, Class<?> expected) {
        view.performClick();
        idle(100);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The title and subtitle of each row of a list, as its adapter draws them.
     */
    static java.util.List<String> rows(android.widget.ListView list, int titleId, int subtitleId) {
        java.util.List<String> rows = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, titleId) + " " + text(row, subtitleId));
        }
        return rows;
    }

    static void clickRow(android.widget.ListView list, int position) {
        shadowOf(list).performItemClick(position);
        idle(100);
    }

    static ActivityController<Practice2> startPractice(Intent intent) {
        ActivityController<Practice2> controller = Robolectric.buildActivity(Practice2.class, intent).setup();
        idle(600);
        return controller;
    }

    /**
     * Leaves a screen the way the system does after finish().
     */
    static void close(ActivityController<?> controller) {
        controller.pause().stop().destroy();
        idle(100);
    }

    /**
     * The question page shown now.
     */
    static QuestionView currentPage(Practice2 practice) {
        QuestionView view = (QuestionView) practice.viewPager.findViewWithTag(practice.viewPager.getCurrentItem());
        assertNotNull("no page at " + practice.viewPager.getCurrentItem(), view);
        return view;
    }

    static CheckBox option(View page, int index) {
        int[] ids = {R.id.jiakao_radio_0, R.id.jiakao_radio_1, R.id.jiakao_radio_2, R.id.jiakao_radio_3,
                R.id.jiakao_radio_4, R.id.jiakao_radio_5, R.id.jiakao_radio_6};
        return (CheckBox) page.findViewById(ids[index]);
    }

    /**
     * Taps option index of the page shown now and lets the app react (judging, moving on).
     */
    static void pick(Practice2 practice, int index) {
        option(currentPage(practice), index).performClick();
        idle(400);
    }

    /**
     * The mark drawn at the end of an option: the resource id it was made from, 0 when none.
     */
    static int markOf(CheckBox option) {
        Drawable mark = option.getCompoundDrawables()[2];
        return mark == null ? 0 : shadowOf(mark).getCreatedFromResId();
    }

    static boolean explanationShown(View page) {
        return page.findViewById(R.id.jiakao_question_detail_layout).getVisibility() == View.VISIBLE;
    }

    static String questionText(View page) {
        return text(page, R.id.jiakao_text_question);
    }

    static int countRows(String sql, String... args) {
        android.database.Cursor cursor = PracticeRecordDao.getDatabase().rawQuery(sql, args);
        try {
            cursor.moveToNext();
            return cursor.getInt(0);
        } finally {
            cursor.close();
            PracticeRecordDao.releaseDatabase();
        }
    }
}
