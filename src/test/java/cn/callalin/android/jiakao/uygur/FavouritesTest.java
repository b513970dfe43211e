/*
 * One test follows a favourite from the first practice question to the favourite list and to
 * practising the favourites in mode 4, starting from a freshly copied question database. It checks
 * the 收藏 box's label and checked state as the pager moves, the is_favor row in question_remark,
 * and the list's per-category counts. It then removes the question in mode 4 and checks that the
 * empty favourites close the practice and make the home shortcut toast again. The same home view
 * is clicked before and after, so the toast-only behaviour on empty favourites is checked at both
 * ends.
 */
package cn.callalin.android.jiakao.uygur;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.callalin.android.jiakao.uygur.common.CommonList;
import cn.callalin.android.jiakao.uygur.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static cn.callalin.android.jiakao.uygur.PracticeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Favouriting in a practice, the favourite list (CommonList 1983) and practising the
 * favourites (mode 4).
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Before
    public void setUp() {
        freshQuestionDb();
    }

    @Test
    public void favouriteFromPracticeThenPractiseAndRemoveIt() throws Exception {
        MainActivity main = startHome();
        View home = homePage(main, KemuStyle.KEMU_1);
        View wodeshoucang = home.findViewById(R.id.wodeshoucang);
        wodeshoucang.performClick();
        idle(100);
        // With no favourites the shortcut starts nothing and only shows a toast.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("暂无收藏", ShadowToast.getTextOfLatestToast());

        // The answer card's 收藏 box marks the question shown.
        ActivityController<Practice2> controller = startPractice(
                clickAndGetStarted(main, home.findViewById(R.id.practice), Practice2.class));
        Practice2 practice = controller.get();
        // The answer card's checkbox serves as 收藏 here and as 移除此题 in mode 4.
        CheckBox favourite = (CheckBox) practice.findViewById(R.id.checkbox_to_enter_my_wrong_question);
        assertEquals("收藏", favourite.getText().toString());
        favourite.performClick();
        idle(100);
        assertTrue(favourite.isChecked());
        assertEquals("已收藏", favourite.getText().toString());
        // The favourite is stored as a question_remark row for question 1, the question on the
        // first page.
        assertEquals(1, countRows("select count(*) from question_remark where is_favor=1 and question_id=1"));
        // The label follows the page on show: question 2 is not a favourite, and going back to
        // page 0 shows 已收藏 again.
        practice.viewPager.setCurrentItem(1);
        idle(100);
        assertEquals("收藏", favourite.getText().toString());
        practice.viewPager.setCurrentItem(0);
        idle(100);
        assertEquals("已收藏", favourite.getText().toString());
        practice.findViewById(R.id.btnBack).performClick();
        close(controller);

        // List type 1983 is opened directly with its title. It counts one favourite in total, in
        // the first category.
        Intent listIntent = new Intent(main, CommonList.class);
        listIntent.putExtra("__list_type__", 1983);
        listIntent.putExtra("__title__", "我的收藏");
        CommonList list = Robolectric.buildActivity(CommonList.class, listIntent).setup().get();
        assertEquals(Arrays.asList("所有收藏 1题", "道路交通安全法律、法规和规章 1题", "道路交通信号 0题"),
                rows((ListView) list.findViewById(R.id.commom_list_list_view), R.id.title, R.id.subtitle));

        // My favourites shows it; 移除此题 takes it out and, the list being empty, closes.
        Intent intent = clickAndGetStarted(main, wodeshoucang, Practice2.class);
        // The home shortcut now starts Practice2 in mode 4, and the only favourite is shown first.
        assertEquals(4, intent.getIntExtra("__pratice_mode__", 0));
        controller = startPractice(intent);
        practice = controller.get();
        assertEquals("我的收藏", text(practice.getWindow().getDecorView(), R.id.textTitle));
        assertTrue(questionText(currentPage(practice)).endsWith("驾驶机动车在道路上违反道路交通安全法的行为，属于违法行为。"));
        CheckBox remove = (CheckBox) practice.findViewById(R.id.checkbox_to_enter_my_wrong_question);
        assertEquals("移除此题", remove.getText().toString());
        // Removing the last favourite shows a toast and finishes the practice, because nothing is
        // left to show.
        remove.performClick();
        idle(100);
        assertEquals("已移除该题", ShadowToast.getTextOfLatestToast());
        assertTrue(practice.isFinishing());
        close(controller);
        // No favourite rows remain after the removal.
        assertEquals(0, countRows("select count(*) from question_remark where is_favor=1"));

        wodeshoucang.performClick();
        idle(100);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("暂无收藏", ShadowToast.getTextOfLatestToast());
    }
}
