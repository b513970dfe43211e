/*
 * Walks one sequential practice of the KEMU_1 bank through each kind of answer it judges, then
 * checks what survives leaving the screen. Every pick goes through the shared pick helper, so each
 * answer is judged and the pager has moved before the next assertion. Answers are written to the
 * database in the background, which is why the row count is polled rather than read once. After
 * Back, the position saved in t_action drives both the home button's count and the from-index of
 * the next start. On that next start, the answer card is rebuilt from the saved answers.
 */
package cn.callalin.android.jiakao.uygur;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import cn.callalin.android.jiakao.uygur.db.PracticeRecordDao;
import cn.callalin.android.jiakao.uygur.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static cn.callalin.android.jiakao.uygur.PracticeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sequential practice ("立即开始") from the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SequencePracticeTest {

    @Before
    public void setUp() {
        freshQuestionDb();
    }

    @Test
    public void sequentialPracticeJudgesSavesAndShowsProgressAtHome() throws Exception {
        MainActivity main = startHome();
        View home = homePage(main, KemuStyle.KEMU_1);
        // 0/12 means nothing answered yet in a bank of 12 questions.
        assertEquals("立即开始\n0/12", text(home, R.id.practice));

        home.findViewById(R.id.practice).performClick();
        idle(100);
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        // 516 is the request code home uses for sequential practice, and the mode extra 2 marks it
        // as sequential.
        assertEquals(516, forResult.requestCode);
        Intent started = forResult.intent;
        assertEquals(2, started.getIntExtra("__pratice_mode__", 0));
        ActivityController<Practice2> controller = startPractice(started);
        Practice2 practice = controller.get();
        assertEquals("1/12", text(practice.getWindow().getDecorView(), R.id.tv_progress));

        // Question 1, true/false, answer 正确: judged at once, a right answer moves on.
        View page = currentPage(practice);
        assertTrue(questionText(page).endsWith("驾驶机动车在道路上违反道路交通安全法的行为，属于违法行为。"));
        pick(practice, 0);
        assertEquals(R.drawable.jiakao__option_right, markOf(option(page, 0)));
        // Once a question is judged, all its options are locked, so the other option can no longer
        // be tapped.
        assertFalse(option(page, 1).isEnabled());
        assertEquals(1, practice.viewPager.getCurrentItem());

        // Question 2, answer 正确, picked 错误: both marks and the explanation, no move.
        page = currentPage(practice);
        pick(practice, 1);
        assertEquals(R.drawable.jiakao__option_wrong, markOf(option(page, 1)));
        assertEquals(R.drawable.jiakao__option_right, markOf(option(page, 0)));
        assertTrue(explanationShown(page));
        // A wrong answer keeps the pager on question 2, which is why the test moves to page 2 by
        // hand below.
        assertEquals(1, practice.viewPager.getCurrentItem());
        View card = practice.findViewById(R.id.slidingLayout);
        // mine_num counts right answers and error_num wrong ones: one of each so far.
        assertEquals("1", text(card, R.id.mine_num));
        assertEquals("1", text(card, R.id.error_num));

        // Questions 3 (错误), 4 (C) and 5 (A) answered right one after the other.
        practice.viewPager.setCurrentItem(2);
        idle(100);
        pick(practice, 1);
        pick(practice, 2);
        pick(practice, 0);
        assertEquals(5, practice.viewPager.getCurrentItem());

        // Question 6, multiple choice A+B+D: one pick is not judged, confirm asks for two.
        page = currentPage(practice);
        View confirm = page.findViewById(R.id.jiakao_answer_confirm_btn);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        // A single multiple-choice pick only checks the box; judging waits for the confirm button.
        pick(practice, 0);
        assertTrue(option(page, 0).isChecked());
        assertFalse(explanationShown(page));
        confirm.performClick();
        idle(100);
        assertEquals("多选题至少要选择两个答案", ShadowToast.getTextOfLatestToast());
        assertEquals(5, practice.viewPager.getCurrentItem());
        pick(practice, 1);
        pick(practice, 3);
        confirm.performClick();
        // With A, B and D checked, confirm judges the answer, hides itself and moves on; mine_num
        // reaches 5 for questions 1, 3, 4, 5 and 6.
        idle(400);
        assertEquals(R.drawable.jiakao__option_right, markOf(option(page, 3)));
        assertEquals(View.GONE, confirm.getVisibility());
        assertEquals(6, practice.viewPager.getCurrentItem());
        assertEquals("5", text(card, R.id.mine_num));

        // Answers are saved as they are given; the wrong one is a mistake now.
        waitUntil(() -> countRows("select count(*) from question_answer_card where tag=1000 and answer_id>0") == 6);
        assertEquals(1, countRows("select count(*) from question_remark where is_error=1 and question_id=2"));

        // Back: the position is saved and the home button shows the progress.
        practice.findViewById(R.id.btnBack).performClick();
        assertTrue(practice.isFinishing());
        close(controller);
        // The stored position is the zero-based page index 6, that is question 7, and the home
        // button shows it as 6/12.
        assertEquals("6", actionValue("sequence", "kemu1"));
        assertEquals("立即开始\n6/12", text(home, R.id.practice));

        // Starting again resumes at question 7 with the earlier answers on the card.
        home.findViewById(R.id.practice).performClick();
        idle(100);
        started = shadowOf(main).getNextStartedActivityForResult().intent;
        // The saved index comes back as the __from_index__ extra, which is the page the practice
        // opens at.
        assertEquals(6, started.getIntExtra("__from_index__", 0));
        practice = startPractice(started).get();
        assertEquals(6, practice.viewPager.getCurrentItem());
        assertTrue(questionText(currentPage(practice)).endsWith("这个标志表示禁止通行。"));
        assertEquals("7/12", text(practice.getWindow().getDecorView(), R.id.tv_progress));
        // The card is rebuilt from saved answers: 5 right and 1 wrong, as before Back.
        assertEquals("5", text(practice.findViewById(R.id.slidingLayout), R.id.mine_num));
        assertEquals("1", text(practice.findViewById(R.id.slidingLayout), R.id.error_num));
    }

    /**
     * Reads the value stored for a type and subject in t_action, or null when no row matches; the
     * database is released after every read, even one that throws.
     */
    private static String actionValue(String type, String kemu) {
        Cursor cursor = PracticeRecordDao.getDatabase().rawQuery(
                "select value from t_action where type=? and kemustyle=?", new String[]{type, kemu});
        try {
            return cursor.moveToNext() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
            PracticeRecordDao.releaseDatabase();
        }
    }
}
