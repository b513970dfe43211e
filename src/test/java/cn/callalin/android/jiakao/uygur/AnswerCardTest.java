/*
 * Opens subject-one practice from the home screen on a reset question database and checks its
 * answer card. It covers the cell text colors after one right and one wrong pick, the two counters
 * and the n/N progress, jumping to a question by clicking a grid cell, and the 看答案/顺序 toggle both
 * on a question page and on the result page after the last question. Helpers such as startHome,
 * pick and idle come from PracticeTestSupport.
 */
package cn.callalin.android.jiakao.uygur;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.callalin.android.jiakao.uygur.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static cn.callalin.android.jiakao.uygur.PracticeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The answer card of a practice: cell states, counts, n/N, jumping to a question and the
 * 顺序/看答案 toggle.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerCardTest {

    @Before
    public void setUp() {
        // Resets the question database before each test, so the card counts start from zero.
        freshQuestionDb();
    }

    private static TextView cell(GridView grid, int position) {
        // Builds a cell straight from the adapter, so any position can be checked without waiting
        // for a layout pass.
        return (TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.text_view);
    }

    @Test
    public void answerCardShowsStatesAndJumpsAndTheToggleShowsAnswers() throws Exception {
        MainActivity main = startHome();
        Practice2 practice = startPractice(clickAndGetStarted(main,
                homePage(main, KemuStyle.KEMU_1).findViewById(R.id.practice), Practice2.class)).get();
        View card = practice.findViewById(R.id.slidingLayout);
        GridView grid = (GridView) card.findViewById(R.id.gridView);
        // Twelve cells, one per question in this practice.
        assertEquals(12, grid.getAdapter().getCount());

        pick(practice, 0);   // question 1 right
        pick(practice, 1);   // question 2 wrong
        assertEquals("1", text(card, R.id.mine_num));
        assertEquals("1", text(card, R.id.error_num));
        assertEquals("2/12", text(card, R.id.tv_progress));
        assertEquals("1", cell(grid, 0).getText().toString());
        // Cell 0, answered right, and cell 1, answered wrong, get different text colors; cell 2,
        // unanswered, gets a third.
        assertEquals(0xFF18B4ED, cell(grid, 0).getCurrentTextColor());
        assertEquals(0xFFF25E5E, cell(grid, 1).getCurrentTextColor());
        assertEquals(0xFF999999, cell(grid, 2).getCurrentTextColor());

        // Tapping cell 5 shows question 5.
        shadowOf(grid).performItemClick(4);
        idle(200);
        // Grid position 4 maps to pager item 4, shown as 5/12.
        assertEquals(4, practice.viewPager.getCurrentItem());
        assertEquals("5/12", text(card, R.id.tv_progress));
        View page = currentPage(practice);
        assertTrue(questionText(page).endsWith("机动车驾驶证的有效期分为几种？"));

        // 看答案 shows the right option and the explanation; 顺序 hides them again.
        assertFalse(explanationShown(page));
        practice.findViewById(R.id.radioViewAnswer).performClick();
        idle(100);
        assertTrue(explanationShown(page));
        assertEquals(R.drawable.jiakao__option_right, markOf(option(page, 0)));
        practice.findViewById(R.id.radioOrder).performClick();
        idle(100);
        assertFalse(explanationShown(page));
        // After 顺序, option 0 no longer carries the right-answer mark.
        assertTrue(markOf(option(page, 0)) != R.drawable.jiakao__option_right);

        // The toggle also works on the result page after the last question.
        practice.viewPager.setCurrentItem(11);
        idle(100);
        practice.viewPager.setCurrentItem(12);
        idle(100);
        assertEquals("本次练习结果", text(practice.viewPager, R.id.textTip));
        practice.findViewById(R.id.radioViewAnswer).performClick();
        idle(100);
        practice.findViewById(R.id.radioOrder).performClick();
        idle(100);
        // Toggling to 看答案 and back on the result page leaves the practice out of review mode.
        assertFalse(practice.practiceState.isReviewing());
    }
}
