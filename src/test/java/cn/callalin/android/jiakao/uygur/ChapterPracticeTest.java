/*
 * Walks from the home screen's 专项练习 entry to the chapter list, opens the second chapter, answers
 * two questions and leaves, then reopens the chapter and checks that it resumes at the third
 * question with both answers still counted. Each hop clicks a view, reads the started intent and
 * builds the next activity from it, so the extras passed between screens are checked along the
 * way. The saved position lives in the "-pageIndex-" shared preferences and the answers in the
 * question_answer_card table, and both are checked directly.
 */
package cn.callalin.android.jiakao.uygur;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.callalin.android.jiakao.uygur.common.CommonList;
import cn.callalin.android.jiakao.uygur.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static cn.callalin.android.jiakao.uygur.PracticeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Chapter practice through 专项练习 and the chapter list, resumed where it was left.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterPracticeTest {

    @Before
    public void setUp() {
        freshQuestionDb();
    }

    @Test
    public void chapterListOpensChapterPracticeAndResumesIt() throws Exception {
        MainActivity main = startHome();
        Intent intent = clickAndGetStarted(main, homePage(main, KemuStyle.KEMU_1).findViewById(R.id.zhuangxianglianxi),
                SpecificQuestionActivity.class);
        SpecificQuestionActivity specific = Robolectric.buildActivity(SpecificQuestionActivity.class, intent).setup().get();
        intent = clickAndGetStarted(specific, specific.findViewById(R.id.chapterButton), CommonList.class);
        // CommonList is opened with this list type; the title and rows checked next show that it
        // lists chapters.
        assertEquals(1986, intent.getIntExtra("__list_type__", 0));

        CommonList chapters = Robolectric.buildActivity(CommonList.class, intent).setup().get();
        assertEquals("章节练习", text(chapters.getWindow().getDecorView(), R.id.title_txt));
        ListView list = (ListView) chapters.findViewById(R.id.commom_list_list_view);
        // Each row's text joins its title and its question count.
        assertEquals(Arrays.asList("道路交通安全法律、法规和规章 6题", "道路交通信号 6题"), rows(list, R.id.title, R.id.rank_title));

        clickRow(list, 1);
        intent = org.robolectric.Shadows.shadowOf(chapters).getNextStartedActivity();
        // Row 1 is chapter 122, the value that tags the answer rows and appears in the preference
        // key.
        assertEquals(1, intent.getIntExtra("__pratice_mode__", 0));
        assertEquals(122, intent.getIntExtra("__chapter__", 0));
        ActivityController<Practice2> controller = startPractice(intent);
        Practice2 practice = controller.get();
        assertEquals("章节练习", text(practice.getWindow().getDecorView(), R.id.textTitle));
        assertEquals("1/6", text(practice.getWindow().getDecorView(), R.id.tv_progress));
        assertTrue(questionText(currentPage(practice)).endsWith("这个标志表示禁止通行。"));
        // Two picks of option 0 answer questions 1 and 2, and each pick moves the pager on,
        // leaving item 2; the table check shows that both answers count as right.
        pick(practice, 0);
        pick(practice, 0);
        assertEquals(2, practice.viewPager.getCurrentItem());
        // The answers reach the table asynchronously, so the test polls until both rows for
        // chapter 122 have right_count 1.
        waitUntil(() -> countRows("select count(*) from question_answer_card where tag=122 and right_count=1") == 2);
        practice.findViewById(R.id.btnBack).performClick();
        close(controller);
        // After the practice closes, the index 2 (the third question) is stored under
        // "uygur:122:0".
        assertEquals(2, chapters.getSharedPreferences("-pageIndex-", Context.MODE_PRIVATE).getInt("uygur:122:0", -1));

        // The chapter opens again at its third question, with the two answers on the card.
        clickRow(list, 1);
        intent = org.robolectric.Shadows.shadowOf(chapters).getNextStartedActivity();
        // The chapter list now passes the saved index as the starting position.
        assertEquals(2, intent.getIntExtra("__from_index__", 0));
        practice = startPractice(intent).get();
        assertEquals(2, practice.viewPager.getCurrentItem());
        assertTrue(questionText(currentPage(practice)).endsWith("路面中心的黄色实线是什么标线？"));
        View card = practice.findViewById(R.id.slidingLayout);
        assertEquals("3/6", text(card, R.id.tv_progress));
        // The card still counts the two earlier answers.
        assertEquals("2", text(card, R.id.mine_num));
    }
}
