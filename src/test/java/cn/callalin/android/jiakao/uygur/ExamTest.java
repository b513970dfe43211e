/*
 * Drives the app under Robolectric from the launcher splash to the home screen, taps a subject tab
 * and its exam button, then builds Practice2 from the started intent and answers questions by
 * clicking their option views. Every exam controller goes into the exams list so that the @After
 * step can tear it down, and the @Before step empties exam_record first. Work that finishes off
 * the main thread is awaited by polling loops that sleep 100 ms, at most 150 times (about 15
 * seconds). These loops wait for the title text, saved exam_record rows and the recorded
 * broadcast. Results are read from the latest shown dialog and from exam_record, queried through
 * PracticeRecordDao.
 */
package cn.callalin.android.jiakao.uygur;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.callalin.android.core.config.CoreTesting;
import cn.callalin.android.jiakao.uygur.data.Question;
import cn.callalin.android.jiakao.uygur.db.PracticeRecordDao;
import cn.callalin.android.jiakao.uygur.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mock exam (mode 7) from the home screen's 模拟考试 button: a paper drawn by the exam rule,
 * its countdown, hand-in with score, verdict and exam_record row, time-up and review (mode 6).
 */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    /**
     * Option i is part of a question's answer when bit 4+i of getAnswerIndex() is set, as answer()
     * tests it. For example, an answer index with bits 4 and 6 set means the first and third of
     * these seven radio views.
     */
    private static final int[] OPTIONS = {R.id.jiakao_radio_0, R.id.jiakao_radio_1, R.id.jiakao_radio_2,
            R.id.jiakao_radio_3, R.id.jiakao_radio_4, R.id.jiakao_radio_5, R.id.jiakao_radio_6};

    /**
     * Used for the launch intent in openHome and for the broadcasts that Robolectric records, read
     * in waitForBroadcast.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every exam started by startExam, including several per test, so that stopExamTimers can take
     * each one down after the test.
     */
    private final List<ActivityController<Practice2>> exams = new ArrayList<>();

    @Before
    public void clearExamRecords() {
        // The record database stays open in a static between the tests of this class.
        PracticeRecordDao.getDatabase().delete("exam_record", null, null);
        // The connection is released after the delete, as waitForExamRecords also does after each
        // query, so the next access opens it again.
        PracticeRecordDao.releaseDatabase();
    }

    @After
    public void stopExamTimers() {
        for (ActivityController<Practice2> exam : exams) {
            // Pause, stop and destroy run in lifecycle order from the resumed state that setup()
            // leaves the exam in.
            exam.pause().stop().destroy();
        }
    }

    /**
     * Both exams start from the same home activity. Each subject is checked for its own time limit
     * and paper size: 45:00 with 10 questions, and 30:00 with 50 questions.
     */
    @Test
    public void eachSubjectStartsItsRulePaperWithCountdownAndHiddenAnswers() throws Exception {
        MainActivity home = openHome();

        Practice2 kemu1 = startExam(home, "科目一");
        // The countdown text is set asynchronously, so the title is polled rather than read once.
        waitForText(kemu1, R.id.textTitle, "剩余时间 45:00");
        assertEquals("1/10", text(kemu1, R.id.tv_progress));
        assertEquals(View.GONE, kemu1.findViewById(R.id.tabBar).getVisibility());
        // In exam mode the answer detail of the page on show is hidden, unlike the review in mode
        // 6.
        assertEquals(View.GONE, currentPage(kemu1).findViewById(R.id.jiakao_question_detail_layout).getVisibility());

        Practice2 kemu4 = startExam(home, "科目四");
        waitForText(kemu4, R.id.textTitle, "剩余时间 30:00");
        assertEquals("1/50", text(kemu4, R.id.tv_progress));
        assertEquals(View.GONE, kemu4.findViewById(R.id.tabBar).getVisibility());
    }

    /**
     * Of the 50 questions, 45 are answered right, which scores 90 and passes. The result dialog
     * appears after the last answer without any hand-in click.
     */
    @Test
    public void fullPaperWithFiveMistakesScoresNinetyPassesAndIsSaved() throws Exception {
        Practice2 exam = startExam(openHome(), "科目四");
        List<Integer> wrongIds = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            if (i < 5) {
                // The id is taken before answering, because answer() leaves the pager on the next
                // question.
                wrongIds.add(currentPage(exam).getQuestion().getQuestionId());
            }
            answer(exam, i >= 5);
        }

        // Exactly one dialog was shown, so no early warning came with only five mistakes.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("本次得分90分，考试合格", dialogText(R.id.rabbit_dialog_message));
        String[] record = waitForExamRecords(1).get(0);
        assertEquals("90", record[0]);
        // errorq_ids holds the wrong question ids comma-joined, in the order they were answered.
        assertEquals(join(wrongIds), record[1]);
        assertEquals(45, record[2].split(",").length);
        assertEquals(50, record[3].split(",").length);
        assertEquals("normal_real_exam", record[4]);
        // The score is also sent in a broadcast, which may arrive after the dialog, so it is
        // polled.
        Intent predict = waitForBroadcast("com.jiakao.action.UPDATE_PREDICT");
        assertEquals(90, predict.getIntExtra("com.jiakao.extra.CURRENT_EXAM_SCORE", -1));
    }

    /**
     * Ten right answers and five wrong give no dialog. The sixth wrong answer leaves at most 88
     * points (100 minus 6×2), so a warning with the current 20 points (10×2) appears.
     */
    @Test
    public void scoreBelowNinetyAsksBeforeTheCardHandsThePaperIn() throws Exception {
        Practice2 exam = startExam(openHome(), "科目四");
        for (int i = 0; i < 10; i++) {
            answer(exam, true);
        }
        for (int i = 0; i < 5; i++) {
            answer(exam, false);
        }
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        answer(exam, false);
        assertEquals("您已答错6题，当前得分20分，已不能合格。", dialogText(R.id.rabbit_dialog_message));
        // 继续答题 closes the warning and keeps the paper open.
        clickDialog(R.id.btn_confirm, "继续答题");
        // Sixteen questions were answered, so the pager stands on index 16, the 17th question.
        assertEquals(16, ((ViewPager) exam.findViewById(R.id.viewPager)).getCurrentItem());
        answer(exam, true);

        // In the exam this card view hands the paper in early: 11 right × 2 gives 22 points.
        exam.findViewById(R.id.checkbox_to_enter_my_wrong_question).performClick();
        idle(100);
        assertEquals("本次得分22分，考试不合格", dialogText(R.id.rabbit_dialog_message));
        String[] record = waitForExamRecords(1).get(0);
        assertEquals("22", record[0]);
        assertEquals(6, record[1].split(",").length);
        assertEquals(11, record[2].split(",").length);
    }

    /**
     * On the 45-minute 科目一 paper only two questions are answered, one right, yet all 10 ids are
     * saved when time runs out.
     */
    @Test
    public void timeUpHandsThePaperInByItself() throws Exception {
        Practice2 exam = startExam(openHome(), "科目一");
        answer(exam, true);
        answer(exam, false);
        // the countdown's own thread has started once it shows a time
        CoreTesting.waitUntil("the countdown", () -> text(exam, R.id.textTitle).startsWith("剩余时间"));

        // Main-looper time is advanced by 44 minutes, short of the limit. The real sleep and a
        // zero idle then let anything the countdown thread posted run, and no result may appear
        // yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(44));
        Thread.sleep(1500);
        idle(0);
        assertNull(ShadowDialog.getLatestDialog());
        // Another 1 minute 2 seconds passes the 45-minute mark, so the result dialog is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1).plusSeconds(2));
        CoreTesting.waitUntil("the result", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("本次得分1分，考试不合格", dialogText(R.id.rabbit_dialog_message));
        String[] record = waitForExamRecords(1).get(0);
        assertEquals("1", record[0]);
        assertEquals(10, record[3].split(",").length);
    }

    /**
     * Pressing back hands in a paper with one right and one wrong answer. 查看试卷 then finishes the
     * exam and starts the same paper in mode 6.
     */
    @Test
    public void reviewFromTheResultShowsThePaperInMode6() throws Exception {
        Practice2 exam = startExam(openHome(), "科目一");
        answer(exam, true);
        answer(exam, false);
        exam.onBackPressed();
        idle(100);
        assertEquals("本次得分1分，考试不合格", dialogText(R.id.rabbit_dialog_message));

        clickDialog(R.id.btn_confirm, "查看试卷");
        assertTrue(exam.isFinishing());
        Intent next = shadowOf(exam).getNextStartedActivity();
        assertEquals(6, next.getIntExtra("__pratice_mode__", -1));
        // The review is built from the intent the exam started. Its card counts 1 right and 1
        // wrong, and it shows the answer detail.
        Practice2 review = Robolectric.buildActivity(Practice2.class, next).setup().get();
        idle(100);
        assertEquals("查看试卷", text(review, R.id.textTitle));
        assertEquals("1/10", text(review, R.id.tv_progress));
        assertEquals("1", text(review, R.id.mine_num));
        assertEquals("1", text(review, R.id.error_num));
        assertEquals(View.VISIBLE, currentPage(review).findViewById(R.id.jiakao_question_detail_layout).getVisibility());
    }

    // ---- helpers ----

    private MainActivity openHome() {
        // The splash is started with the real launcher intent. The 2500 ms idle lets it start
        // MainActivity, whose intent is taken from the splash's shadow.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        idle(2500);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        idle(100);
        return home;
    }

    /** Taps the subject's tab, then the 模拟考试 button of the page on show, and opens the exam. */
    private Practice2 startExam(MainActivity home, String subject) {
        // Every tab whose text equals the subject is clicked. After that, the 1000 ms idle lets
        // the home pager settle on that page.
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (subject.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        idle(1000);
        ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the pager's scroll offset is the one on show, and
            // only its exam button is clicked.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).findViewById(R.id.exam).performClick();
            }
        }
        idle(100);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The intent must ask for mode 7. setup() takes the exam to the resumed state before it is
        // recorded for teardown.
        assertEquals(7, intent.getIntExtra("__pratice_mode__", -1));
        ActivityController<Practice2> exam = Robolectric.buildActivity(Practice2.class, intent).setup();
        exams.add(exam);
        idle(100);
        return exam.get();
    }

    private static QuestionView currentPage(Practice2 practice) {
        ViewPager pager = (ViewPager) practice.findViewById(R.id.viewPager);
        // Pages are tagged with their Integer position, so the tag lookup finds the page of the
        // current item. It returns null if that page is not attached.
        return (QuestionView) pager.findViewWithTag(pager.getCurrentItem());
    }

    /**
     * Answers the question on show: right ticks exactly its answer's options (and confirms a
     * multiple choice), wrong ticks one other option.
     */
    private void answer(Practice2 exam, boolean right) {
        QuestionView page = currentPage(exam);
        Question question = page.getQuestion();
        for (int i = 0; i < OPTIONS.length; i++) {
            // For example, with answer bits 4 and 5 set, a right answer clicks options 0 and 1. A
            // wrong answer clicks option 2, the first visible option outside the answer, and then
            // stops.
            boolean inAnswer = (question.getAnswerIndex() & (1 << (4 + i))) != 0;
            // Hidden options are skipped, so questions with fewer visible options are answered
            // only with options that are shown.
            if (inAnswer == right && page.findViewById(OPTIONS[i]).getVisibility() == View.VISIBLE) {
                page.findViewById(OPTIONS[i]).performClick();
                if (!right) {
                    break;
                }
            }
        }
        // Option type 2 is the multiple choice of the method comment and needs the confirm button;
        // the other types are answered by the click alone.
        if (question.getOptionType() == 2) {
            page.findViewById(R.id.jiakao_answer_confirm_btn).performClick();
        }
        // The idle gives the exam time to take the answer and move the pager on.
        idle(700);
    }

    private static void waitForText(Practice2 activity, int id, String expected) throws InterruptedException {
        // The loop ends early once the text matches; after 15 seconds the final assert reports the
        // last text seen.
        for (int i = 0; i < 150 && !expected.equals(text(activity, id)); i++) {
            Thread.sleep(100);
            idle(0);
        }
        assertEquals(expected, text(activity, id));
    }

    private static String text(Practice2 activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) {
        // Fails with a NullPointerException if no dialog was ever shown, and fails the assert if
        // the latest one was dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void clickDialog(int id, String label) {
        // The label is checked first, so a click never lands on a button with other text.
        assertEquals(label, dialogText(id));
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle(700);
    }

    /** Rows of exam_record (result, errorq_ids, rightq_ids, all_ids, exam_type), once n are saved. */
    private static List<String[]> waitForExamRecords(int n) throws InterruptedException {
        List<String[]> rows = new ArrayList<>();
        // Each poll rereads the whole table into a cleared list, so rows are never counted twice.
        // The loop stops as soon as n or more rows exist, and the assert then demands exactly n.
        for (int i = 0; i < 150 && rows.size() < n; i++) {
            Thread.sleep(100);
            rows.clear();
            Cursor cursor = PracticeRecordDao.getDatabase().rawQuery(
                    "select result, errorq_ids, rightq_ids, all_ids, exam_type from exam_record", null);
            while (cursor.moveToNext()) {
                rows.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)});
            }
            cursor.close();
            // Released after every query, matching the @Before step.
            PracticeRecordDao.releaseDatabase();
        }
        assertEquals(n, rows.size());
        return rows;
    }

    private Intent waitForBroadcast(String action) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            // Every broadcast recorded so far is scanned each time, and the first one with the
            // action is returned. Only real time passes here, with no looper idle.
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if (action.equals(intent.getAction())) {
                    return intent;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no broadcast " + action);
    }

    private static String join(List<Integer> ids) {
        StringBuilder sb = new StringBuilder();
        for (Integer id : ids) {
            // A comma goes before every id but the first, so [3, 7] gives "3,7" and an empty list
            // gives "".
            sb.append(sb.length() > 0 ? "," : "").append(id);
        }
        return sb.toString();
    }

    private static void idle(long millis) {
        // Advances the paused main looper by millis and runs the tasks that fall due; idle(0) runs
        // only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
