/*
 * The test puts a question into my mistakes with a wrong answer in hard-question practice and
 * opens it in mode 5 from the home shortcut. It also sets the auto-remove option through the
 * card's settings dialog. The mistake list (CommonList 1984) is checked after one right answer and
 * again after a second, when the question is gone and the shortcut only toasts again.
 * practiseMistakeRight covers the second right answer, and mistakeList and rowsOf read the list's
 * rows as title and subtitle.
 */
package cn.callalin.android.jiakao.uygur;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static cn.callalin.android.jiakao.uygur.PracticeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My mistakes (mode 5), the mistake list (CommonList 1984) and the auto-remove setting.
 */
@RunWith(RobolectricTestRunner.class)
public class MistakesTest {

    @Before
    public void setUp() {
        freshQuestionDb();
    }

    private static CommonList mistakeList(MainActivity main) {
        // List type 1984 is opened directly with its title, as the favourites test does with 1983.
        Intent intent = new Intent(main, CommonList.class);
        intent.putExtra("__list_type__", 1984);
        intent.putExtra("__title__", "我的错题");
        return Robolectric.buildActivity(CommonList.class, intent).setup().get();
    }

    private static List<String> rowsOf(CommonList list) {
        return rows((ListView) list.findViewById(R.id.commom_list_list_view), R.id.title, R.id.subtitle);
    }

    /**
     * Opens my mistakes from home, answers its only question right and leaves.
     */
    private static void practiseMistakeRight(MainActivity main, View wodecuoti) throws Exception {
        Intent intent = clickAndGetStarted(main, wodecuoti, Practice2.class);
        assertEquals(5, intent.getIntExtra("__pratice_mode__", 0));
        ActivityController<Practice2> controller = startPractice(intent);
        Practice2 practice = controller.get();
        // The helper relies on exactly one mistake, so the progress reads 1/1. Option 0, 正确, is
        // the right answer to question 1.
        assertEquals("1/1", text(practice.getWindow().getDecorView(), R.id.tv_progress));
        pick(practice, 0);
        practice.findViewById(R.id.btnBack).performClick();
        close(controller);
    }

    @Test
    public void wrongAnswerGoesToMistakesAndLeavesAfterTwoRightInARow() throws Exception {
        MainActivity main = startHome();
        View home = homePage(main, KemuStyle.KEMU_1);
        View wodecuoti = home.findViewById(R.id.wodecuoti);
        wodecuoti.performClick();
        idle(100);
        // With no mistakes the shortcut starts nothing and shows a toast instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("暂无错题", ShadowToast.getTextOfLatestToast());

        // A wrong answer in hard-question practice (question 1: 正确, picked 错误).
        ActivityController<Practice2> controller = startPractice(
                clickAndGetStarted(main, home.findViewById(R.id.nantigongke), Practice2.class));
        // Option 1 is 错误, the wrong answer, so question 1 becomes a mistake.
        pick(controller.get(), 1);
        controller.get().findViewById(R.id.btnBack).performClick();
        close(controller);

        // My mistakes has it, with the remove button and the auto-remove setting.
        controller = startPractice(clickAndGetStarted(main, wodecuoti, Practice2.class));
        // Mode 5 shows question 1 with the remove box and a visible settings view.
        Practice2 practice = controller.get();
        assertEquals("我的错题", text(practice.getWindow().getDecorView(), R.id.textTitle));
        assertTrue(questionText(currentPage(practice)).endsWith("驾驶机动车在道路上违反道路交通安全法的行为，属于违法行为。"));
        CheckBox remove = (CheckBox) practice.findViewById(R.id.checkbox_to_enter_my_wrong_question);
        assertEquals("移除此题", remove.getText().toString());
        View settings = practice.findViewById(R.id.tv_to_control_my_wrong_question);
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.performClick();
        // The third option of the settings dialog is picked, and the dialog closes itself. The
        // list later shows it as 2次, with the checkbox ticked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.options)).getChildAt(2).performClick();
        assertTrue(!dialog.isShowing());
        // This first right answer in mode 5 is not enough under the setting chosen above.
        pick(practice, 0);
        practice.findViewById(R.id.btnBack).performClick();
        close(controller);

        // One right answer is not enough; the list shows the mistake and the setting.
        CommonList list = mistakeList(main);
        // The mistake is still counted, in the first category.
        assertEquals(Arrays.asList("所有错题 1题", "道路交通安全法律、法规和规章 1题", "道路交通信号 0题"), rowsOf(list));
        assertTrue(((CheckBox) list.findViewById(R.id.checkbox)).isChecked());
        assertEquals("2次", text(list.getWindow().getDecorView(), R.id.tip));
        // A second right answer in a row removes the question, so all counts drop to 0 and the
        // shortcut toasts again.
        practiseMistakeRight(main, wodecuoti);
        assertEquals(Arrays.asList("所有错题 0题", "道路交通安全法律、法规和规章 0题", "道路交通信号 0题"), rowsOf(mistakeList(main)));
        wodecuoti.performClick();
        idle(100);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("暂无错题", ShadowToast.getTextOfLatestToast());
    }
}
