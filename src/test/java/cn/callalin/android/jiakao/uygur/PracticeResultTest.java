/*
 * Drives a two-question tag practice to its result panel, then checks the counts and each of the
 * panel's actions. One Practice2 instance is reused across the phases, and each phase depends on
 * the state the one before leaves. First one wrong answer and one skipped question fill the panel.
 * Next the undone action runs a separate Practice2 for result, and its outcome is handed back by
 * hand. Then the restart action clears the answers, and finally the wrong-answers action finishes
 * the practice and opens a review in mode 6.
 */
package cn.callalin.android.jiakao.uygur;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.callalin.android.jiakao.uygur.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static cn.callalin.android.jiakao.uygur.PracticeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The result panel after the last question: counts, practising the undone questions,
 * practising again and viewing the wrong / right answers (mode 6).
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeResultTest {

    @Before
    public void setUp() {
        // Each test starts from a fresh copy of the question database, so answers and mistakes
        // saved by other tests cannot change the counts asserted here.
        freshQuestionDb();
    }

    @Test
    public void resultPanelCountsAndItsFourActions() throws Exception {
        // Tag practice 交通信号灯: question 8 (正确) and question 10 (C).
        MainActivity main = startHome();
        Intent intent = clickAndGetStarted(main, homePage(main, KemuStyle.KEMU_1).findViewById(R.id.zhuangxianglianxi),
                SpecificQuestionActivity.class);
        SpecificQuestionActivity specific = Robolectric.buildActivity(SpecificQuestionActivity.class, intent).setup().get();
        // Row index 2 of the tag list must be the tag whose practice holds the two questions; the
        // progress of 1/2 asserted later depends on that choice.
        intent = clickAndGetStarted(specific, ((ViewGroup) specific.findViewById(R.id.listView)).getChildAt(2)
                .findViewById(R.id.rootView), Practice2.class);
        ActivityController<Practice2> controller = startPractice(intent);
        Practice2 practice = controller.get();
        // Option 1 is 错误, so question 8, whose answer is 正确, is judged wrong and the pager stays
        // on it.
        pick(practice, 1);
        practice.viewPager.setCurrentItem(1);
        idle(100);
        // Page 2, one past the last question, is the result panel; passing page 1 without a pick
        // leaves question 10 undone, which gives right 0, wrong 1, undone 1.
        practice.viewPager.setCurrentItem(2);
        idle(100);
        assertEquals("本次练习结果", text(practice.viewPager, R.id.textTip));
        assertEquals("答对题0", text(practice.viewPager, R.id.textAnswerCount1));
        assertEquals("答错题1", text(practice.viewPager, R.id.textAnswerCount2));
        assertEquals("未做题1", text(practice.viewPager, R.id.textAnswerCount3));
        // the round buttons' labels read on their discs
        GradientDrawable disc = (GradientDrawable) practice.findViewById(R.id.picRight).getBackground();
        // Only inequality is checked: the label's text colour must differ from the disc's fill
        // colour.
        assertNotEquals(((TextView) practice.findViewById(R.id.textRight)).getCurrentTextColor(),
                disc.getColor().getDefaultColor());

        // 未做题 opens the undone question alone; finishing it shows that all are done.
        practice.findViewById(R.id.textUndone).performClick();
        idle(100);
        ShadowActivity.IntentForResult forResult = shadowOf(practice).getNextStartedActivityForResult();
        // The pop also removes the started intent, so it must be kept here to start the child and
        // to deliver its result back below.
        assertEquals(2016, forResult.requestCode);
        ActivityController<Practice2> undoneController = startPractice(forResult.intent);
        Practice2 undone = undoneController.get();
        assertEquals("1/1", text(undone.getWindow().getDecorView(), R.id.tv_progress));
        assertTrue(questionText(currentPage(undone)).endsWith("交通信号灯的红灯表示什么？"));
        pick(undone, 2);
        // The right answer C moves the one-question practice on to page 1, its own result panel.
        assertEquals(1, undone.viewPager.getCurrentItem());
        assertEquals("好赞，已经全部完成一遍啦", text(undone.viewPager, R.id.textTip));
        undone.findViewById(R.id.btnBack).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(undone).getResultCode());
        close(undoneController);
        // The two screens run under separate controllers, so the child's result code and intent
        // are handed to the first practice here; only after this does the undone action read 重新做题.
        shadowOf(practice).receiveResult(forResult.intent, shadowOf(undone).getResultCode(), shadowOf(undone).getResultIntent());
        idle(100);
        assertEquals("重新做题", text(practice.viewPager, R.id.textUndone));

        // 重新做题 starts over with nothing answered.
        practice.findViewById(R.id.textUndone).performClick();
        idle(300);
        assertEquals(0, practice.viewPager.getCurrentItem());
        View card = practice.findViewById(R.id.slidingLayout);
        assertEquals("0", text(card, R.id.mine_num));
        assertEquals("0", text(card, R.id.error_num));
        assertEquals("1/2", text(card, R.id.tv_progress));
        View page = currentPage(practice);
        assertTrue(option(page, 1).isEnabled());
        assertFalse(explanationShown(page));

        // With question 8 wrong again: no right answers to view, the wrong one opens in mode 6.
        pick(practice, 1);
        // Jumps straight to the result panel, leaving question 10 undone again, so the wrong list
        // holds only question 8 and the right list is empty, hence the toast.
        practice.viewPager.setCurrentItem(2);
        idle(100);
        practice.findViewById(R.id.textRight).performClick();
        idle(100);
        assertEquals("当前对题为空！", ShadowToast.getTextOfLatestToast());
        intent = clickAndGetStarted(practice, practice.findViewById(R.id.textWrong), Practice2.class);
        // Opening the wrong answers also finishes the result screen, so the review replaces it.
        assertTrue(practice.isFinishing());
        assertEquals(6, intent.getIntExtra("__pratice_mode__", 0));
        Practice2 review = startPractice(intent).get();
        assertEquals("我的错题", text(review.getWindow().getDecorView(), R.id.textTitle));
        assertEquals(View.GONE, review.findViewById(R.id.tabBar).getVisibility());
        page = currentPage(review);
        assertTrue(questionText(page).endsWith("路口黄灯持续闪烁时，驾驶人应注意瞭望，确认安全后通过。"));
        // In review, the picked wrong option and the right one are both marked, and the
        // explanation is open without any tap.
        assertEquals(R.drawable.jiakao__option_wrong, markOf(option(page, 1)));
        assertEquals(R.drawable.jiakao__option_right, markOf(option(page, 0)));
        assertTrue(explanationShown(page));
    }
}
