/*
 * Each test opens a practice mode from a home shortcut or from SpecificQuestionActivity and checks
 * its started intent: the mode extra, the tag id and the resume index. It also checks the question
 * ids held in practiceState and which page is shown on reopening. The 科目一 question bank is copied
 * once for the class, and the setup for each test resets CoreTesting and empties the record
 * tables. Tests cover random order kept across visits, resetting a finished random round, undone
 * questions running out, tag questions, and the fixed lists of fallible, disputed and hard
 * questions. Resume checks leave a practice with back and reopen it through the same shortcut.
 */
package cn.callalin.android.jiakao.uygur;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import cn.callalin.android.core.config.CoreTesting;
import cn.callalin.android.jiakao.uygur.db.PracticeRecordDao;
import cn.callalin.android.jiakao.uygur.main.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static cn.callalin.android.jiakao.uygur.PracticeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The practice modes behind the home shortcuts and 专项练习: random, undone, tag,
 * fallible, disputed and hard questions.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeModesTest {

    /**
     * The question database is copied only once for the class. Records are cleared before every
     * test instead.
     */
    @BeforeClass
    public static void copyQuestionDb() {
        freshQuestionDb();
    }

    @Before
    public void setUp() {
        CoreTesting.setUp();
        clearRecords();
    }

    private static List<Integer> questionIds(Practice2 practice) {
        List<Integer> ids = new ArrayList<Integer>();
        // Ids are listed in practiceState's order, which is the pager order.
        for (int i = 0; i < practice.practiceState.getQuestions().size(); i++) {
            ids.add(practice.practiceState.getQuestions().get(i).getQuestionId());
        }
        return ids;
    }

    @Test
    public void randomPracticeResumesItsShuffledOrder() throws Exception {
        MainActivity main = startHome();
        Intent intent = clickAndGetStarted(main, homePage(main, KemuStyle.KEMU_1).findViewById(R.id.suijilianxi), Practice2.class);
        // Random practice is mode 3, and its order is a shuffle of all 12 questions.
        assertEquals(3, intent.getIntExtra("__pratice_mode__", 0));
        ActivityController<Practice2> controller = startPractice(intent);
        Practice2 practice = controller.get();
        List<Integer> order = questionIds(practice);
        List<Integer> sorted = new ArrayList<Integer>(order);
        Collections.sort(sorted);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12), sorted);
        practice.viewPager.setCurrentItem(2);
        idle(100);
        String third = questionText(currentPage(practice));
        practice.findViewById(R.id.btnBack).performClick();
        close(controller);

        intent = clickAndGetStarted(main, homePage(main, KemuStyle.KEMU_1).findViewById(R.id.suijilianxi), Practice2.class);
        // On the second visit the intent resumes at index 2, and the shuffled order is the same as
        // before.
        assertEquals(2, intent.getIntExtra("__from_index__", 0));
        practice = startPractice(intent).get();
        assertEquals(order, questionIds(practice));
        assertEquals(2, practice.viewPager.getCurrentItem());
        assertEquals(third, questionText(currentPage(practice)));
    }

    @Test
    public void randomPracticeDoneStartsOverAndCountsAgain() throws Exception {
        MainActivity main = startHome();
        Practice2 practice = startPractice(clickAndGetStarted(main,
                homePage(main, KemuStyle.KEMU_1).findViewById(R.id.suijilianxi), Practice2.class)).get();
        // Each question is answered on its own page. Page 12, past the last question, then offers
        // 再练一次.
        for (int i = 0; i < 12; i++) {
            practice.viewPager.setCurrentItem(i);
            idle(100);
            answer(practice, i);
        }
        practice.viewPager.setCurrentItem(12);
        idle(100);
        assertEquals("再练一次", text(practice.viewPager, R.id.textUndone));
        // the answers are saved in the background; 再练一次 clears what is saved
        waitUntil(() -> countRows("select sum(right_count + error_count) from question_answer_card") == 12);

        // 再练一次 shuffles anew; the answer card counts the new round's answers.
        practice.findViewById(R.id.textUndone).performClick();
        // 再练一次 resets the card's counts to 0, and afterwards the table counts only the single new
        // answer.
        idle(300);
        View card = practice.findViewById(R.id.slidingLayout);
        assertEquals("0", text(card, R.id.error_num));
        answer(practice, practice.viewPager.getCurrentItem());
        int counted = Integer.parseInt(text(card, R.id.mine_num)) + Integer.parseInt(text(card, R.id.error_num));
        assertEquals(1, counted);
        waitUntil(() -> countRows("select sum(right_count + error_count) from question_answer_card") == 1);
    }

    /**
     * Answers the question at index, on show: its first option, and for a multiple choice (in a
     * random order it can be any) also the second, confirmed.
     */
    private static void answer(Practice2 practice, int index) {
        // pick acts on the page on show, so index must be the pager's current item for the option
        // type to match.
        pick(practice, 0);
        if (practice.practiceState.getQuestions().get(index).getOptionType() == 2) {
            pick(practice, 1);
            currentPage(practice).findViewById(R.id.jiakao_answer_confirm_btn).performClick();
            idle(400);
        }
    }

    @Test
    public void undonePracticeOffersWhatIsLeftThenToasts() throws Exception {
        // Ids 1–11 are marked right, with 121 for ids 1–6 and 122 for ids 7–11, so only question
        // 12 stays undone.
        for (int id = 1; id <= 11; id++) {
            PracticeRecordDao.markRight(id, id <= 6 ? 121 : 122, true);
        }
        MainActivity main = startHome();
        View undone = homePage(main, KemuStyle.KEMU_1).findViewById(R.id.weizuotilianxi);
        Intent intent = clickAndGetStarted(main, undone, Practice2.class);
        assertEquals(8, intent.getIntExtra("__pratice_mode__", 0));
        ActivityController<Practice2> controller = startPractice(intent);
        Practice2 practice = controller.get();
        // Only one question is left. It is answered with the first three options and confirmed.
        assertEquals("1/1", text(practice.getWindow().getDecorView(), R.id.tv_progress));
        assertTrue(questionText(currentPage(practice)).endsWith("道路交通信号包括哪些？"));
        pick(practice, 0);
        pick(practice, 1);
        pick(practice, 2);
        currentPage(practice).findViewById(R.id.jiakao_answer_confirm_btn).performClick();
        idle(400);
        // After leaving, no undone question remains, so the shortcut starts nothing and only shows
        // a toast.
        practice.findViewById(R.id.btnBack).performClick();
        close(controller);

        undone.performClick();
        idle(100);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("您已做完所有题目，赶紧去参加考试吧！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tagPracticeOpensTheQuestionsOfOneTag() throws Exception {
        MainActivity main = startHome();
        Intent intent = clickAndGetStarted(main, homePage(main, KemuStyle.KEMU_1).findViewById(R.id.zhuangxianglianxi),
                SpecificQuestionActivity.class);
        SpecificQuestionActivity specific = Robolectric.buildActivity(SpecificQuestionActivity.class, intent).setup().get();
        ViewGroup tags = (ViewGroup) specific.findViewById(R.id.listView);
        List<String> rows = new ArrayList<String>();
        // Tag rows sit at even child indices with other views between them, so the loop steps by
        // 2.
        for (int i = 0; i < tags.getChildCount(); i += 2) {
            rows.add(text(tags.getChildAt(i), R.id.titleView) + " " + text(tags.getChildAt(i), R.id.detailView));
        }
        assertEquals(Arrays.asList("标志标线 3道题", "交通信号灯 2道题", "扣分题 2道题"), rows);

        // Child 2 is the second tag row, 交通信号灯, which opens mode 8 with tag id 2 and questions 8
        // and 10.
        intent = clickAndGetStarted(specific, tags.getChildAt(2).findViewById(R.id.rootView), Practice2.class);
        assertEquals(8, intent.getIntExtra("__pratice_mode__", 0));
        assertEquals(2, intent.getIntExtra("__tag_id__", 0));
        ActivityController<Practice2> controller = startPractice(intent);
        Practice2 practice = controller.get();
        assertEquals(Arrays.asList(8, 10), questionIds(practice));
        pick(practice, 0);
        // Answering the first question moves the pager to index 1.
        assertEquals(1, practice.viewPager.getCurrentItem());
        practice.findViewById(R.id.btnBack).performClick();
        close(controller);
        // After leaving, setting.db holds exactly one entry, "2:1", under qiangHua_1.
        assertEquals(new HashSet<String>(Collections.singletonList("2:1")), RuntimeEnvironment.getApplication()
                .getSharedPreferences("setting.db", Context.MODE_PRIVATE).getStringSet("qiangHua_1", null));
    }

    @Test
    public void fallibleDisputedAndHardPracticesOpenTheirQuestions() throws Exception {
        MainActivity main = startHome();
        View home = homePage(main, KemuStyle.KEMU_1);
        Intent intent = clickAndGetStarted(main, home.findViewById(R.id.yicuoti), Practice2.class);
        // Fallible practice is mode 13, with six questions in the fixed order shown.
        assertEquals(13, intent.getIntExtra("__pratice_mode__", 0));
        Practice2 practice = startPractice(intent).get();
        assertEquals(Arrays.asList(6, 11, 5, 12, 4, 9), questionIds(practice));
        assertEquals("1/6", text(practice.getWindow().getDecorView(), R.id.tv_progress));

        // The disputed ids come with the app's settings, one list of ids per subject.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("jiakao-zhengyiti-id-kemuyi", "3,8,11").commit();
        // The disputed ids are written to the default preferences before 专项练习 opens, so its debate
        // button finds 3, 8 and 11 in mode 15.
        intent = clickAndGetStarted(main, home.findViewById(R.id.zhuangxianglianxi), SpecificQuestionActivity.class);
        SpecificQuestionActivity specific = Robolectric.buildActivity(SpecificQuestionActivity.class, intent).setup().get();
        intent = clickAndGetStarted(specific, specific.findViewById(R.id.debateButton), Practice2.class);
        assertEquals(15, intent.getIntExtra("__pratice_mode__", 0));
        ActivityController<Practice2> controller = startPractice(intent);
        practice = controller.get();
        assertEquals(Arrays.asList(3, 8, 11), questionIds(practice));
        practice.viewPager.setCurrentItem(1);
        idle(100);
        practice.findViewById(R.id.btnBack).performClick();
        close(controller);
        intent = clickAndGetStarted(specific, specific.findViewById(R.id.debateButton), Practice2.class);
        practice = startPractice(intent).get();
        // Leaving on index 1 makes the next visit resume on that page.
        assertEquals(1, practice.viewPager.getCurrentItem());

        intent = clickAndGetStarted(main, home.findViewById(R.id.nantigongke), Practice2.class);
        // Hard-question practice is mode 16, with all 12 questions in id order. It resumes on
        // index 3, shown as 4/12.
        assertEquals(16, intent.getIntExtra("__pratice_mode__", 0));
        controller = startPractice(intent);
        practice = controller.get();
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12), questionIds(practice));
        practice.viewPager.setCurrentItem(3);
        idle(100);
        practice.findViewById(R.id.btnBack).performClick();
        close(controller);
        intent = clickAndGetStarted(main, home.findViewById(R.id.nantigongke), Practice2.class);
        practice = startPractice(intent).get();
        assertEquals(3, practice.viewPager.getCurrentItem());
        assertEquals("4/12", text(practice.getWindow().getDecorView(), R.id.tv_progress));
    }

    /**
     * The stat database connection is static, so tests of one class clear what earlier tests saved.
     */
    private static void clearRecords() {
        // The connection is released after each table's delete.
        for (String table : new String[]{"question_remark", "question_answer_card", "t_action"}) {
            PracticeRecordDao.getDatabase().delete(table, null, null);
            PracticeRecordDao.releaseDatabase();
        }
    }
}
