/*
 * Runs an answering screen for a list of questions, covering several practice modes and a timed
 * exam. It builds an ExamSession from the launching Intent or rebuilds it from a saved Bundle. The
 * session's getTotalCount value acts as the mode number that picks the title, the save path, the
 * scoring and the answer handling. Each answer goes from onResult through onAnswered into the
 * answer cards, the result panel and the next page. A private EventBus created in restoreState
 * brings events from the timer, answer card and result panel back to the onEvent methods.
 * Undone-only child screens send their answers back through setResult and onActivityResult.
 */
package cn.callalin.android.jiakao.uygur;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.callalin.android.account.AccountManager;
import cn.callalin.android.account.data.AuthUser;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.core.utils.DeviceUtils;
import cn.callalin.android.core.utils.ImageUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.ToastUtils;
import cn.callalin.android.jiakao.uygur.common.view.PracticeViewPager;
import cn.callalin.android.jiakao.uygur.common.view.ProgressSlideLayout;
import cn.callalin.android.jiakao.uygur.controller.theme.AnswerCardPanel;
import cn.callalin.android.jiakao.uygur.controller.theme.ExamTimer;
import cn.callalin.android.jiakao.uygur.controller.theme.PracticeConfigFactory;
import cn.callalin.android.jiakao.uygur.controller.theme.PracticeTip;
import cn.callalin.android.jiakao.uygur.controller.theme.QuestionPanelPool;
import cn.callalin.android.jiakao.uygur.controller.theme.ThemeManager;
import cn.callalin.android.jiakao.uygur.data.AnswerCardData;
import cn.callalin.android.jiakao.uygur.data.ExamSession;
import cn.callalin.android.jiakao.uygur.data.ExamSettings;
import cn.callalin.android.jiakao.uygur.data.ExamType;
import cn.callalin.android.jiakao.uygur.data.PkerInfo;
import cn.callalin.android.jiakao.uygur.data.Question;
import cn.callalin.android.jiakao.uygur.data.QuestionDataList;
import cn.callalin.android.jiakao.uygur.data.ScoreConfig;
import cn.callalin.android.jiakao.uygur.db.PracticeRecordDao;
import cn.callalin.android.jiakao.uygur.dialog.RabbitDialog;
import cn.callalin.android.jiakao.uygur.manager.ActionManager;
import cn.callalin.android.jiakao.uygur.models.BooleanModel;
import cn.callalin.android.jiakao.uygur.models.CountedTitle;
import cn.callalin.android.jiakao.uygur.models.DeleteQuestionEvent;
import cn.callalin.android.jiakao.uygur.models.FavoriteQuestionEvent;
import cn.callalin.android.jiakao.uygur.models.ForceFinishExamEvent;
import cn.callalin.android.jiakao.uygur.models.IntValueBean;
import cn.callalin.android.jiakao.uygur.models.PracticeAgainEvent;
import cn.callalin.android.jiakao.uygur.models.PracticeRightEvent;
import cn.callalin.android.jiakao.uygur.models.PracticeWrongEvent;
import cn.callalin.android.jiakao.uygur.models.ProgressInfoClickEvent;
import cn.callalin.android.jiakao.uygur.models.SubmitExamEvent;
import cn.callalin.android.jiakao.uygur.models.TextBean;
import cn.callalin.android.jiakao.uygur.util.AppHelper;
import cn.callalin.android.jiakao.uygur.util.DisplayOptions;
import cn.callalin.android.jiakao.uygur.util.SpanUtils;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 答题界面，支持练习各种模式及模拟考试
 */
public class Practice2 extends BaseLayoutActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ResultCallback, Runnable {
    // 答题模式持有者
    ExamSession practiceState;
    // 用户设置
    UserSettings settings;

    // 事件总线
    EventBus eventBus;
    // 答题ViewPager
    PracticeViewPager viewPager;
    // 答题卡
    AnswerCardPanel slidingPanel;
    // 考试计时器
    ExamTimer examTimer;

    // 进度条布局
    private ProgressSlideLayout progressPanel;

    // 视图是否正在切换
    boolean pageSwitching;
    // 是否已经弹出过分数警告
    boolean scoreWarningShown;

    /**
     * Set to true by onAnswered after a right answer; nothing in this class sets it back to false.
     */
    boolean lastAnswerRight;
    /**
     * Read once when the activity is created and then sent inside each CountedTitle that
     * onCheckedChanged posts.
     */
    String deviceId = DeviceUtils.getDeviceId();
    // 题目数量
    int questionCount;

    /**
     * While true, onCheckedChanged ignores tab changes, and finish and prepareResult use it to
     * decide whether stored cards are reset and whether the parent is told to close; resetPractice
     * sets it back to false.
     */
    boolean canCloseSelf;
    // 是否正在显示未做的题目
    private boolean showingUndoneOnly;
    /**
     * Holds only the most recent view built by createResultPanel; refreshResultPanel does nothing
     * while it is still null.
     */
    private View resultPanelView;
    // 是否再次练习模式
    private boolean autoPracticeAgain;

    // 主题更新广播接受者
    private ThemeUpdateReceiver themeReceiver;

    // 是否第一次打开
    private boolean firstResume = true;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_practice_main_2;
    }

    /**
     * Needs practiceState, so it is only valid after loadData has run restoreState.
     */
    @Override
    public String getStatName() {
        return practiceState.getName();
    }

    /**
     * Order matters here. restoreState creates the event bus and the session before any component
     * that needs them is built. With a null session or an empty question list, no pager, answer
     * card or timer is set up, but the theme receiver is still registered so that onDestroy can
     * unregister it.
     */
    @Override
    public void loadData(Bundle savedInstanceState) {
        hideBottomBar();
        // 恢复或新建数据
        restoreState(savedInstanceState);
        registerThemeReceiver();
        if (practiceState != null && CollectionUtils.isNotEmpty(practiceState.getQuestions())) {
            // setupExamView must run after setupSlidingPanel because the PK branch calls
            // slidingPanel.hideDragView.
            setupViews();
            setupSlidingPanel();
            setupExamView();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs once, on the first resume only, and only for mode 6 (the mode startPracticeWith
        // launches) when the session's isEnabled flag is set; the runnable is posted 500 ms later
        // so the first frame can draw before it runs.
        if (firstResume && practiceState.getTotalCount() == 6 && practiceState.isEnabled()) {
            firstResume = false;
            TaskExecutor.postDelayed(new FirstResumeRunnable(this), 500L);
        }
    }

    /**
     * Pairs with pauseExamTimer in onPause, so exam time spent away from the screen can be
     * excluded by the timer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (examTimer != null) {
            examTimer.resume();
        }
    }

    /**
     * Progress is saved on every pause, not just when closing, so a process kill still keeps the
     * last page reached.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pauseExamTimer();
        saveProgressToStats();
        // Only a finishing mode 2 session sends a broadcast that carries a request code of 516 and
        // RESULT_OK as extras under the "MainActivity.onActivityResult" action, so the receiving
        // screen can treat it like an activity result.
        if (isFinishing() && practiceState.getTotalCount() == 2) {
            // 通知首页更新数据
            Intent intent = new Intent();
            intent.setAction("MainActivity.onActivityResult");
            intent.putExtra("MainActivity.onActivityResult.requestCode", 516);
            intent.putExtra("MainActivity.onActivityResult.resultCode", RESULT_OK);
            TaskExecutor.getContext().sendBroadcast(intent);
        }
    }

    /**
     * Tears down in order: stops the timer, recycles pager pages into the pool, drops the event
     * bus so no later event reaches this activity, then unregisters the theme receiver registered
     * in loadData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (examTimer != null) {
            examTimer.stop();                                            // 关闭计时器
        }
        releaseViewPager();
        eventBus.unregister(this);
        eventBus = null;
        LogUtils.debug("devlog", "Practice2.onDestroy()....");
        unregisterReceiver(themeReceiver);
    }

    // 创建事件总线并注册
    private void createContentView() {
        // A new EventBus instance, not a shared default, so events posted by this screen's timer,
        // answer card and result panel reach only this activity; it must exist before ExamTimer or
        // AnswerCardPanel is built, because both take it in their constructors.
        eventBus = new EventBus();
        eventBus.register(this);
    }

    /**
     * Bundle keys don't follow the getter names: "currentIndex" holds the pager position and is
     * read back into setDoneCount, "doneCount" holds getTimeLimit (the pick counter), and
     * "answerTagId" holds getScore. Any new field must be written here and read back under the
     * same key in restoreState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Questions are wrapped in a QuestionDataList so the whole list travels as one Parcelable.
        outState.putParcelable("dataList", new QuestionDataList(practiceState.getQuestions()));
        outState.putInt("practiceMode", practiceState.getTotalCount());
        outState.putBoolean("viewAnswer", practiceState.isReviewing());

        if (examTimer != null) {
            // Timer fields and answer cards are written only when a timer exists, which in the
            // shown code is mode 7 alone.
            outState.putLong("examStartTime", examTimer.getStartElapsed());
            outState.putLong("examNaturalStartTime", examTimer.getStartTimeMillis());
            outState.putBoolean("examPaused", examTimer.getPaused());
            outState.putLong("lastPauseTime", examTimer.getPauseStartTime());
            outState.putLong("examPauseDurationTime", examTimer.getPausedDuration());
            outState.putInt("examTimeLimit", practiceState.getQuestionLimit());
            // 答题卡序列化到Bundle
            outState.putSerializable("answerCardDataList", (ArrayList<AnswerCardData>) practiceState.getAnswerCards());
            outState.putBoolean("isExam", practiceState.isPaused());                                                       // 是否是考试
            outState.putBoolean("isRealExam", practiceState.isWrongOnly());                                                    // 是否是真实考试
            outState.putParcelable("pkerInfo", practiceState.getOpponent());
        }
        // viewPager stays null when loadData skipped view setup because the question list was
        // empty.
        if (viewPager != null) {
            outState.putInt("currentIndex", viewPager.getCurrentItem());
        }
        outState.putInt("answerTagId", practiceState.getScore());
        outState.putInt("doneCount", practiceState.getTimeLimit());
        outState.putBoolean("showAnswerCardResultPanel", practiceState.isEnabled());
        // The name is stored as a byte array, and restoreState decodes it back with the UTF-8
        // charset.
        outState.putByteArray("practiceName", practiceState.getName().getBytes());
        outState.putBoolean("canClearAnswerCard", practiceState.isFinished());
        outState.putSerializable("examType", practiceState.getExamType());
        outState.putBoolean("showPracticeProgress", practiceState.isLocked());
        outState.putBoolean("showPracticeExitDialog", practiceState.isPkMode());
        outState.putBoolean("shouldShowPracticeFinishView", practiceState.isShowResult());
        outState.putBoolean("isJustShowUndoneQuestions", practiceState.isNeedSync());
        outState.putString("customTitleName", practiceState.getSessionTag());
        LogUtils.info("devlog","onSaveInstanceState");
    }

    // 恢复数据
    private void restoreState(Bundle savedState) {
        // Two paths. With no saved state, the mode comes from the Intent and PracticeConfigFactory
        // builds the session. With saved state, a blank ExamSession is filled field by field from
        // the keys written in onSaveInstanceState.
        settings = JApplication.getInstance().getSettings();
        createContentView();
        if (savedState == null) {
            Intent intent = getIntent();
            // A missing "__pratice_mode__" extra falls back to mode 1.
            int testMode = intent.getIntExtra("__pratice_mode__", 1);
            setTitleByMode(testMode);
            practiceState = PracticeConfigFactory.getInstance().createConfig(testMode, intent);
        } else {
            // The restored session gets its questions first, because the card rebuild further down
            // needs them.
            practiceState = new ExamSession();
            QuestionDataList dataList = savedState.getParcelable("dataList");
            if (dataList != null) {
                practiceState.setQuestions(dataList.getQuestions());
            }
            practiceState.setTotalCount(savedState.getInt("practiceMode"));                                         // 模式
            practiceState.setReviewing(savedState.getBoolean("viewAnswer"));                                          // 查看答案模式
            // setupViewPager later opens the pager at this index, so the user returns to the page
            // that was visible when the state was saved.
            practiceState.setDoneCount(savedState.getInt("currentIndex"));                                              // 当前答题进度
            practiceState.setScore(savedState.getInt("answerTagId"));                                                 // 章节标签Id
            // Both flags default to true when the key is absent, unlike the later flags, which
            // default to false.
            practiceState.setEnabled(savedState.getBoolean("showAnswerCardResultPanel", true));
            practiceState.setFinished(savedState.getBoolean("canClearAnswerCard", true));                          // 是否可以清除答题卡
            practiceState.setTimeLimit(savedState.getInt("doneCount"));                                               // 已做题数
            practiceState.setOpponent((PkerInfo) savedState.getParcelable("pkerInfo"));
            // If decoding throws, the error is logged and the session keeps whatever name it had.
            byte[] bytes = savedState.getByteArray("practiceName");
            if (bytes != null) {
                try {
                    practiceState.setName(new String(bytes, "utf-8"));
                } catch (Exception e) {
                    LogUtils.error("默认替换", e);
                }
            }
            practiceState.setExamType((ExamType) savedState.getSerializable("examType"));
            // Only mode 7 rebuilds a timer. Its start, pause and paused-duration values are copied
            // back, so elapsed exam time continues instead of restarting, and setupExamView reuses
            // this instance rather than creating a new one.
            if (practiceState.getTotalCount() == 7) {
                practiceState.setQuestionLimit(savedState.getInt("examTimeLimit"));                                                         // 考试时间限制
                examTimer = new ExamTimer(eventBus, practiceState.getQuestionLimit(), practiceState.getOpponent());
                examTimer.setStartElapsed(savedState.getLong("examStartTime"));                                              // 计时器开始时间
                examTimer.setStartTimeMillis(savedState.getLong("examNaturalStartTime"));
                examTimer.setPaused(savedState.getBoolean("examPaused", false));
                examTimer.setPauseStartTime(savedState.getLong("lastPauseTime", 0L));
                examTimer.setPausedDuration(savedState.getLong("examPauseDurationTime", 0L));
                practiceState.setAnswerCards((List<AnswerCardData>) savedState.getSerializable("answerCardDataList"));
                practiceState.setPaused(savedState.getBoolean("isExam"));                                                       // 是否是考试
                practiceState.setWrongOnly(savedState.getBoolean("isRealExam"));                                                    // 是否是真实考试
                practiceState.setExamMode(true);
            }
            // Only the timer branch of onSaveInstanceState writes the card list, so every other
            // mode rebuilds its cards here from the mode, the getScore value and the restored
            // questions.
            if (practiceState.getAnswerCards() == null) {
                practiceState.setAnswerCards(PracticeConfigFactory.getInstance().buildAnswerCards(practiceState.getTotalCount(), practiceState.getScore(), practiceState.getQuestions()));
            }
            // These four flags default to false when their keys are missing.
            practiceState.setLocked(savedState.getBoolean("showPracticeProgress", false));
            practiceState.setPkMode(savedState.getBoolean("showPracticeExitDialog", false));
            practiceState.setShowResult(savedState.getBoolean("shouldShowPracticeFinishView", false));
            practiceState.setNeedSync(savedState.getBoolean("isJustShowUndoneQuestions", false));
            practiceState.setSessionTag(savedState.getString("customTitleName"));

        }
        // Runs on both paths, because the page count depends on the restored or freshly built
        // isShowResult flag.
        updateQuestionCount();
    }

    // 设置标题
    private void setTitleByMode(int testMode) {
        // Only the listed modes set a title; any other mode keeps the text from the layout.
        // restoreState calls this on a fresh start only, not on restore.
        TextView textTitle = (TextView) findViewById(R.id.textTitle);
        switch (testMode) {
            case 1:
                textTitle.setText(getBaseContext().getString(R.string.cname1));
                break;
            case 2:
                textTitle.setText(getBaseContext().getString(R.string.cname2));
                break;
            case 3:
                textTitle.setText(getBaseContext().getString(R.string.cname3));
                break;
            case 4:
                textTitle.setText(getBaseContext().getString(R.string.cname4));
                break;
            case 5:
                textTitle.setText(getBaseContext().getString(R.string.cname5));
                break;
            case 8:
                textTitle.setText(getBaseContext().getString(R.string.cname6));
                break;
            case 13:
                textTitle.setText(getBaseContext().getString(R.string.cname7));
                break;
            case 15:
                textTitle.setText(getBaseContext().getString(R.string.cname_my_error));
                break;
            default:
                break;
        }
    }

    // 注册广播
    private void registerThemeReceiver() {
        // The receiver is kept in a field so onDestroy can unregister the same instance; it
        // listens for "action_update_theme" broadcasts.
        themeReceiver = new ThemeUpdateReceiver(this);
        final IntentFilter filter = new IntentFilter("action_update_theme");
        registerReceiver(themeReceiver, filter);
    }

    // 更新题目数量
    private void updateQuestionCount() {
        // Sessions that show a result get one more page, the result panel, after the questions.
        questionCount = practiceState.getQuestions().size() + (practiceState.isShowResult() ? 1 : 0);
    }

    // 创建结果面板
    final View createResultPanel(ViewGroup container) {
        // Each call inflates a new panel and replaces resultPanelView, so later refreshes style
        // only the latest one. The panel adds itself to the given container before being returned,
        // and refreshResultPanel fills it at once so it never shows unstyled text.
        resultPanelView = View.inflate(this, R.layout.practice_result_panel, null);
        resultPanelView.findViewById(R.id.textRight).setOnClickListener(this);
        resultPanelView.findViewById(R.id.textWrong).setOnClickListener(this);
        resultPanelView.findViewById(R.id.textUndone).setOnClickListener(this);
        container.addView(resultPanelView, new ViewPager.LayoutParams());
        refreshResultPanel();
        return resultPanelView;
    }

    // 装配界面元素
    private void setupViews() {
        // The pager comes first, so later steps can rely on viewPager being set; the progress
        // panel appears only when the session's isLocked flag is set.
        setupViewPager();
        setupToolbarListeners();
        if (practiceState.isLocked()) {
            showProgressPanel();
        }
        applyNightMode(true);
        PracticeTip.showNewPracticeTip(this);
        findViewById(R.id.btnShowProgress).setOnClickListener(this);
    }

    // 设置答题卡
    private void setupSlidingPanel() {
        // The panel pool is created here, and every later call on answerRecorder depends on this
        // method having run. Mode 14 opens with the answer card showing and the progress bar
        // hidden.
        answerRecorder = new QuestionPanelPool();
        slidingPanel = new AnswerCardPanel(eventBus, (SlidingUpPanelLayout) findViewById(R.id.slidingLayout), practiceState.getAnswerCards(), practiceState.getTotalCount(), practiceState.isPkFinished());
        if (practiceState.getTotalCount() == 14) {
            updateAnswerCardVisibility(true);
        }
    }


    // 设置考试
    private void setupExamView() {
        // Only mode 7 gets exam views. PK exams show the versus header with the user's avatar and
        // hide the night-mode button and the answer card's drag view. Other exams show the title,
        // which TextBean events later update. The timer starts last, after the views it drives are
        // set up.
        if (practiceState.getTotalCount() == 7) {
            if (examTimer == null) {
                examTimer = new ExamTimer(eventBus, practiceState.getQuestionLimit(), practiceState.getOpponent());
            }
            findViewById(R.id.tabBar).setVisibility(View.GONE);
            if (practiceState.getExamType() == ExamType.PK_EXAM) {
                findViewById(R.id.layoutVs).setVisibility(View.VISIBLE);
                findViewById(R.id.btnNightMode).setVisibility(View.GONE);
                final ImageView imgUser = (ImageView) findViewById(R.id.imgUser);
                AuthUser user = AccountManager.getInstance().getUser();
                if (user != null) {
                    ImageUtils.getImageLoader().displayImage(user.getAvatar(), imgUser, DisplayOptions.createRoundedOptions());
                }
                slidingPanel.hideDragView(true);
                TextView textName = (TextView) findViewById(R.id.textName);
                TextView textScore = (TextView) findViewById(R.id.textScore);
                TextView textTime = (TextView) findViewById(R.id.textPkTime);

                // Night style and day style 1 recolour the PK texts and icons; day style 0 keeps
                // the colours from the layout.
                if (settings.isNightStyle()) {
                    textName.setTextColor(0xff3f444c);
                    textScore.setTextColor(0xff3f444c);
                    textScore.setCompoundDrawablesWithIntrinsicBounds(R.drawable.prac_icon_score_nightmode, 0, 0, 0);
                    textTime.setTextColor(0xff3f444c);
                    textTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.prac_icon_time_nightmode, 0, 0, 0);
                } else {
                    if (settings.getDayStyleIndex() == 1) {
                        textName.setTextColor(0xff333333);
                        textScore.setTextColor(0xff1dacf9);
                        textScore.setCompoundDrawablesWithIntrinsicBounds(R.drawable.prac_icon_score_blue, 0, 0, 0);
                        textTime.setTextColor(0xff1dacf9);
                        textTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.prac_icon_time_blue, 0, 0, 0);
                    }
                }
            } else {
                findViewById(R.id.textTitle).setVisibility(View.VISIBLE);
            }
            examTimer.start();
        }
    }

    // 设置工具栏监听事件
    private void setupToolbarListeners() {
        // Both buttons route to onClick, which switches on the view id.
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnNightMode).setOnClickListener(this);
        // 设置模式默认为查看答案模式
        if (practiceState.getTotalCount() == 14) {
            ((RadioButton) findViewById(R.id.radioViewAnswer)).setChecked(true);
        }
        // For mode 14 the view-answer radio is checked before the listener is attached, so that
        // first check never reaches onCheckedChanged.
        RadioGroup tabGroup = (RadioGroup) findViewById(R.id.tabBar);
        tabGroup.setOnCheckedChangeListener(this);
        // 显示自定义标题
        if (practiceState.getSessionTag() != null) {
            // A custom session tag replaces the practice/review tabs with a fixed title.
            TextView textTitle = (TextView) findViewById(R.id.textTitle);
            textTitle.setText(practiceState.getSessionTag());
            textTitle.setVisibility(View.VISIBLE);
            tabGroup.setVisibility(View.GONE);
        }
    }

    // 显示答题进度
    private void showProgressPanel() {
        // The progress maximum is the number of questions, and progress counts answered cards, so
        // a full bar means every card has at least one answer.
        progressPanel = new ProgressSlideLayout(this);
        progressPanel.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        progressPanel.setMaxProgress(practiceState.getQuestions().size());
        refreshProgress();

        // Measuring with UNSPECIFIED specs gives the bar's natural height before layout, which the
        // margin below needs.
        progressPanel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int progressHeight = progressPanel.getMeasuredHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        params.gravity = Gravity.BOTTOM;
        // The bar is placed so its vertical centre sits on the top edge of the collapsed sliding
        // panel: for example, a panel height of 120 px and a bar height of 40 px give a bottom
        // margin of 100 px.
        params.bottomMargin = ((SlidingUpPanelLayout) findViewById(R.id.slidingLayout)).getPanelHeight() - progressHeight / 2;
        addContentView(progressPanel, params);
    }

    // 应用主题颜色
    private void applyThemeColors() {
        // Sets the toolbar, tabs and title to the same fixed resources whatever the day style is.
        ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
        ImageView btnNightMode = (ImageView) findViewById(R.id.btnNightMode);
        final RadioButton radioOrder = (RadioButton) findViewById(R.id.radioOrder);
        final RadioButton radioViewAnswer = (RadioButton) findViewById(R.id.radioViewAnswer);
        TextView textTitle = (TextView) findViewById(R.id.textTitle);

        btnBack.setImageResource(R.drawable.practice_inner_back);
        btnNightMode.setImageResource(R.drawable.practice_inner_night);

        findViewById(R.id.layoutToolbar).setBackgroundResource(R.color.tool_bar_bg);
        radioOrder.setBackgroundResource(R.drawable.tab_left);
        radioOrder.setTextColor(getResources().getColorStateList(R.color.tab_text));
        radioViewAnswer.setBackgroundResource(R.drawable.tab_right);
        radioViewAnswer.setTextColor(getResources().getColorStateList(R.color.tab_text));

        textTitle.setTextColor(getResources().getColor(R.color.white));
    }

    // 设置分页视图
    private void setupViewPager() {
        // The page listener is added before the adapter and the starting page are set, so it also
        // sees the jump to the saved position.
        viewPager = (PracticeViewPager) findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new PracticePageChangeListener(this));// 页面变化监听器
        viewPager.setAdapter(new PracticePagerAdapter(this));
        viewPager.setCurrentItem(practiceState.getDoneCount());                                                   // 切换到上次练习的位置
    }

    // 应用日间主题样式
    void applyNightMode(boolean switchedMode) {
        // Day style 0 uses the blue tip background and the toolbar colour for the status bar; any
        // other index uses the light grey background and the second day status bar colour.
        int style = settings.getDayStyleIndex();
        findViewById(R.id.layoutTip).setBackgroundColor(style == 0 ? 0xff1dacf9 : 0xffcfdade);
        findViewById(R.id.layoutVip).setBackgroundResource(R.drawable.practive_guide_vip_bg);
        setStatusBarColor(getResources().getColor(style == 0 ? R.color.tool_bar_bg : R.color.status_bar_bg_day_2));
        applyThemeColors();
    }

    // 答题后处理方法
    private void onAnswered(Question question, boolean isRight) {
        // Submits the answer in the background unless no question is given (mode 7 passes null)
        // or, in mode 5, the question is no longer recorded as an error.
        if (question != null && (practiceState.getTotalCount() != 5 || PracticeRecordDao.isError(question.getQuestionId()))) {
            // 异步提交答题结果
            TaskExecutor.execute(new SubmitQuestionRunnable(this, question, isRight));
        }
        // 更新答题卡
        AnswerCardData cardData = practiceState.getAnswerCards().get(viewPager.getCurrentItem());
        // The card is looked up by the current pager index, so the answer card list must stay
        // index-aligned with the question pages.
        cardData.setLastError(!isRight);
        if (isRight) {
            cardData.setRightCount(cardData.getRightCount() + 1);
            slidingPanel.updateCounts();
            lastAnswerRight = true;
        } else {
            cardData.setErrorCount(cardData.getErrorCount() + 1);
            slidingPanel.updateCounts();
            // Only a wrong answer schedules this activity's run(), which refreshes the progress
            // bar 100 ms later.
            TaskExecutor.postDelayed(this, 100L);
        }
        // The hint text reflects the counts just updated on the card.
        answerRecorder.postString(buildResultHint());
    }

    // 刷新进度
    final void refreshProgress() {
        // Does nothing when no progress panel was added, that is, when the session's isLocked flag
        // was not set.
        if (progressPanel != null) {
            progressPanel.setProgress(countAnsweredQuestions());
        }
    }

    // 返回已做题目数
    private int countAnsweredQuestions() {
        // Counts cards, not attempts: cards with (right, wrong) counts of (1,0), (0,2) and (0,0)
        // give 2, because a card answered several times counts once.
        int count = 0;
        int cardTotal = 0;
        for (AnswerCardData data : practiceState.getAnswerCards()) {
            cardTotal = data.getRightCount() + data.getErrorCount();
            if (cardTotal > 0) {
                count++;
            }
        }
        return count;
    }

    // 保存当前进度
    private void saveProgressToStats() {
        // Each mode stores the current page index in its own place, so the next launch of that
        // mode can resume there; modes not listed save only the general settings.
        int doneCount = practiceState.getDoneCount(), testType = practiceState.getTotalCount();
        if (testType == 3) {
            settings.setLastRandomIndex(doneCount);
            settings.saveLastIndexes();
        } else if (testType == 2) {
            settings.setLastSequenceIndex(doneCount);
            ActionManager.getInstance().saveSequence(doneCount + "", AppHelper.getKemuStyle(), AppHelper.getDefaultCarStyle());
            settings.saveLastIndexes();
        } else if (testType == 1) {
            savePageIndex();
        } else if (testType == 8) {
            // A missing tag id keeps its -100 value: the local map is then left alone, but the
            // ActionManager call still runs and receives "-100".
            int tagId = getIntent().getIntExtra("__tag_id__", -100);
            if (tagId != -100) {
                HashMap<Integer, Integer> qiangHuaMap = settings.getQiangHuaMap();
                qiangHuaMap.put(tagId, doneCount);
                settings.setQiangHuaMap(qiangHuaMap);
            }
            ActionManager.getInstance().saveQiangHua(doneCount + "", tagId + "", AppHelper.getKemuStyle(), AppHelper.getDefaultCarStyle());
        } else if (testType == 9) {
            // Modes 9 and 11 fall back to knowledge id 1 when the Intent has none.
            int cursorValue = getIntent().getIntExtra("intent_knowledge_id", 1);
            ActionManager.getInstance().saveKnowledge(String.valueOf(doneCount), String.valueOf(cursorValue), AppHelper.getKemuStyle(), AppHelper.getDefaultCarStyle());
        } else if (testType == 10) {
            ActionManager.getInstance().saveVipNanti(String.valueOf(doneCount), AppHelper.getKemuStyle(), AppHelper.getDefaultCarStyle());
        } else if (testType == 13) {
            ActionManager.getInstance().saveDifficult(String.valueOf(doneCount), AppHelper.getKemuStyle(), AppHelper.getDefaultCarStyle());
        } else if (testType == 11) {
            int cursorValue = getIntent().getIntExtra("intent_knowledge_id", 1);
            ActionManager.getInstance().saveVipKnowledge(String.valueOf(doneCount), String.valueOf(cursorValue), AppHelper.getKemuStyle(), AppHelper.getDefaultCarStyle());
        } else if (testType == 5) {
            ActionManager.getInstance().saveVipYicuo(String.valueOf(doneCount), AppHelper.getKemuStyle(), AppHelper.getDefaultCarStyle());
        } else if (testType == 15) {
            ActionManager.getInstance().saveMyError(String.valueOf(doneCount), AppHelper.getKemuStyle(), AppHelper.getDefaultCarStyle());
        } else if (testType == 16) {
            ActionManager.getInstance().saveZhengYi(String.valueOf(doneCount), AppHelper.getKemuStyle(), AppHelper.getDefaultCarStyle());
        }
        // Runs for every mode, after any mode-specific setter, so those values are written out
        // together.
        settings.save();
    }

    private void savePageIndex() {
        // A missing chapter falls back to 1 and a missing section to 0.
        int doneCount = practiceState.getDoneCount();
        int chapterId = getIntent().getIntExtra("__chapter__", 1);
        int articleId = getIntent().getIntExtra("__section__", 0);
        // 缓存本章节进度
        SharedPreferences sp = getSharedPreferences("-pageIndex-", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The key joins chapter and section, so chapter 3, section 2 is stored under "uygur:3:2",
        // and each section keeps its own last page.
        String key = "uygur:" + chapterId + ":" + articleId;
        editor.putInt(key, doneCount);
        editor.apply();
        ActionManager.getInstance().saveChapter(doneCount + "", chapterId + "", AppHelper.getDefaultCarStyle());
    }

    final void goToNextPage() {
        // Posted 100 ms later so the answer's visual feedback can show before the pager scrolls;
        // callers still see the old current item until the runnable fires.
        int nextPage = viewPager.getCurrentItem() + 1;
        TaskExecutor.postDelayed(new ScrollToPositionRunnable(this, nextPage), 100L);
    }

    // 返回当前错误题目数
    private int countWrongQuestions() {
        // A question counts as wrong when its answered flag is set and its picked position differs
        // from the answer index; the score methods below test a non-zero position instead of the
        // answered flag.
        int wrongCount = 0;
        for (Question question : practiceState.getQuestions()) {
            if (question.isAnswered() && question.getAnswerIndex() != question.getPosition()) {
                wrongCount++;
            }
        }
        return wrongCount;
    }

    // 返回当前正确题目数
    private int countRightQuestions() {
        int rightCount = 0;
        for (Question question : practiceState.getQuestions()) {
            if (question.isAnswered() && question.getAnswerIndex() == question.getPosition()) {
                rightCount++;
            }
        }
        return rightCount;
    }

    // 显示分数不足提示
    private void showScoreDialog(int wrongCount) {
        // The message is filled with the wrong count and the current score. Touches outside don't
        // dismiss it, the close button shows only in night style, and ExamDialogCallback handles
        // the exit and resume buttons.
        RabbitDialog.RabbitDialogBuilder builder = new RabbitDialog.RabbitDialogBuilder(this);
        String message = SpanUtils.getStringById(R.string.exam_fail_score);
        builder.setMessage(String.format(message, wrongCount, calculateScore()));
        builder.setCanceledOnTouchOutside(false);
        builder.setStyle(RabbitDialog.RabbitDialogBuilder.Style.CENTER_IN_WINDOW);
        builder.setShowCloseButton(settings.isNightStyle());
        builder.setLeftButton(SpanUtils.getStringById(R.string.exit));
        builder.setRightButton(SpanUtils.getStringById(R.string.prac_resume));
        builder.setListener(new ExamDialogCallback(this));
        builder.build().show();
    }

    // 返回当前分数
    private int calculateScore() {
        // A right answer is a non-zero picked position that equals the answer index. A 50-question
        // paper scores 2 per right answer, so 45 right gives 90. Otherwise, when
        // settings.getReserved() is 4, 5 or 8, a question of option type 2 scores 2 and any other
        // scores 1. For every other value each right answer scores 1.
        int carStyle = settings.getReserved();
        int score = 0;
        for (Question question : practiceState.getQuestions()) {
            if (question.getPosition() != 0 && question.getPosition() == question.getAnswerIndex()) {
                if (practiceState.getQuestions().size() == 50) {
                    score += 2;
                } else if ((carStyle == 4) || (carStyle == 5) || (carStyle == 8)) {
                    // This branch adds one extra point for option type 2 on top of the point every
                    // right answer gets.
                    if (question.getOptionType() == 2) {
                        score++;
                    }
                    score++;
                } else {
                    score++;
                }
            }
        }
        return score;
    }

    // 返回当前错题分数
    private int calculateWrongScore() {
        // Uses the same weights as calculateScore, applied to picks that are non-zero but wrong.
        // onResult takes it from 100: for example, 6 wrong answers on a 50-question paper give 100
        // - 12 = 88, which is below 90 and brings up the warning.
        int carStyle = settings.getReserved();
        int score = 0;
        for (Question question : practiceState.getQuestions()) {
            if (question.getPosition() != 0 && question.getPosition() != question.getAnswerIndex()) {
                if (practiceState.getQuestions().size() == 50) {
                    score += 2;
                } else if ((carStyle == 4) || (carStyle == 5) || (carStyle == 8)) {
                    if (question.getOptionType() == 2) {
                        score++;
                    }
                    score++;
                } else {
                    score++;
                }
            }
        }

        return score;
    }

    // 暂停计时
    private void pauseExamTimer() {
        // Skipped while finishing, so a closing exam is left for closePage and onDestroy to handle
        // instead of being paused.
        if (examTimer != null && !isFinishing()) {
            examTimer.pause();
        }
    }

    // 构造考试结果
    final ExamSettings buildResultData() {
        // The result carries the pick counter through setErrorLimit, the wrong count through
        // setChapter and the score through setQuestionCount; whatever reads ExamSettings must use
        // the matching getters. A time limit of -1 is always set here.
        ExamSettings result = new ExamSettings(this);
        result.setErrorLimit(practiceState.getTimeLimit());
        result.setShowAnswer(false);
        result.setTimeLimit(-1);
        result.setChapter(countWrongQuestions());
        result.setQuestionCount(calculateScore());
        result.setExamType(practiceState.getExamType());
        result.setQuestions(practiceState.getQuestions());
        result.setReviewMode(practiceState.isReviewing());
        return result;
    }

    // 移除当前题目
    private void removeCurrentQuestion() {
        int currentPos;
        // 移除答题卡
        practiceState.getAnswerCards().remove(viewPager.getCurrentItem());
        // The caller has already removed the question from the question list at this same index,
        // so removing the card here keeps the two lists aligned; questionCount drops by one to
        // match.
        questionCount--;
        // Resetting the adapter to itself makes the pager rebuild every page from the shortened
        // list, and setCurrentItem then returns to the stored index without animation.
        if (!CollectionUtils.isEmpty(practiceState.getQuestions())) {
            currentPos = practiceState.getDoneCount();
            viewPager.setAdapter(viewPager.getAdapter());
            // 切换下一题
            viewPager.setCurrentItem(currentPos, false);
            if (progressPanel != null) {
                // The progress maximum follows the card list, which now has one entry fewer.
                progressPanel.setMaxProgress(practiceState.getAnswerCards().size());
            }
            // 更新当前序号
            slidingPanel.moveToQuestion(viewPager.getCurrentItem(), false);
            slidingPanel.reloadSections();
        } else {
            // When the last question has been removed, the pager is still reset before the screen
            // finishes, so no page keeps pointing at a removed question.
            currentPos = practiceState.getDoneCount();
            viewPager.setAdapter(viewPager.getAdapter());
            // 切换下一题
            viewPager.setCurrentItem(currentPos, false);
            finish();
        }
        ToastUtils.showToast(getResources().getString(R.string.practive_operation_delete));
    }

    // 释放ViewPager占用的资源
    private void releaseViewPager() {
        // Recycles every QuestionView page back into the pool before the views are removed, and
        // only then releases the pool itself.
        if (viewPager != null) {
            View child;
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                child = viewPager.getChildAt(i);
                if (child instanceof QuestionView) {
                    answerRecorder.recycleQuestionPanel((QuestionView) child);
                }
            }
            viewPager.removeAllViews();
            answerRecorder.release();
        }
    }

    // 开始练习我的错题
    private void startWrongPractice() {
        // The toast and early return stop a wrong-question session from being launched with an
        // empty list.
        if (countWrongQuestions() == 0) {
            ToastUtils.showToast("当前错题为空！");
            return;
        }
        // Here a wrong question is a non-zero pick that differs from the answer index, while the
        // emptiness check above uses countWrongQuestions, which tests the answered flag instead.
        List<Question> wrongQuestions = new ArrayList<Question>();
        for (Question q : practiceState.getQuestions()) {
            int selectPos = q.getPosition();
            if (selectPos != 0 && selectPos != q.getAnswerIndex()) {
                wrongQuestions.add(q);
            }
        }
        startPracticeWith(new QuestionDataList(wrongQuestions), "我的错题");
    }

    // 开始练习我的对题
    private void startRightPractice() {
        if (countRightQuestions() == 0) {
            ToastUtils.showToast("当前对题为空！");
            return;
        }
        List<Question> rightQuestions = new ArrayList<Question>();
        for (Question q : practiceState.getQuestions()) {
            int selectPos = q.getPosition();
            if (selectPos != 0 && selectPos == q.getAnswerIndex()) {
                rightQuestions.add(q);
            }
        }
        startPracticeWith(new QuestionDataList(rightQuestions), "我的对题");

    }

    // 启动我的错题、我的对题列表
    public void startPracticeWith(QuestionDataList dataList, String name) {
        // The new screen runs in mode 6 with the given list and title and with its result panel
        // flag off; this screen finishes right after, so back navigation skips it.
        Intent intent = new Intent(this, Practice2.class);
        intent.putExtra("__pratice_mode__", 6);
        intent.putExtra("__view_answer_data_list__", dataList);
        intent.putExtra("intent_show_answer_card_reslut_panel", false);
        intent.putExtra("intent_custom_title_name", name);
        startActivity(intent);
        finish();
    }

    private void checkFinishOrSubmit() {
        // countAnswers gives the right count at index 0 and the wrong count at index 1, so their
        // sum is the number of answered cards.
        int[] counter = slidingPanel.countAnswers();
        // If every card is answered, or the screen is already in undone-only state, the session
        // restarts. A session with isNeedSync set finishes with autoPracticeAgain so its parent
        // resets instead; any other session resets in place. Otherwise the unanswered questions
        // open in a child screen.
        if (showingUndoneOnly || counter[0] + counter[1] == practiceState.getAnswerCards().size()) {
            if (practiceState.isNeedSync()) {
                autoPracticeAgain = true;
                finish();
            } else {
                resetPractice();
            }
            return;
        }
        startUndonePractice();
    }

    // 再次练习
    private void resetPractice() {
        // Puts the screen back into a fresh first pass: clears both flags, brings back the tabs
        // and hides the fixed title.
        canCloseSelf = false;
        showingUndoneOnly = false;
        findViewById(R.id.tabBar).setVisibility(View.VISIBLE);
        findViewById(R.id.textTitle).setVisibility(View.GONE);
        int mode = practiceState.getTotalCount();
        // Mode 3 builds a new random config starting from index -1, whose cards go into the list
        // the answer card shows. Other modes keep the same questions and clear each pick back to
        // position 0.
        if (mode == 3) {
            Intent intent = new Intent(this, Practice2.class);
            intent.putExtra("__from_index__", -1);
            List<AnswerCardData> cards = practiceState.getAnswerCards();
            practiceState = PracticeConfigFactory.getInstance().createConfig(3, intent);
            // Clearing and refilling the existing list, rather than replacing it, means the list
            // passed to AnswerCardPanel at construction now holds the new cards.
            cards.clear();
            cards.addAll(practiceState.getAnswerCards());
            practiceState.setAnswerCards(cards);
        } else {
            for (Question q : practiceState.getQuestions()) {
                q.setAnswered(false);
                q.setPosition(0);
            }
        }
        // Clears the pool's state, the answer card's counts and the stored cards under the
        // session's getScore value, then returns to page 0 and recomputes the page count.
        answerRecorder.postReset();
        slidingPanel.resetAnswers();
        PracticeRecordDao.resetAnswerCards(practiceState.getScore());
        practiceState.setDoneCount(0);
        updateQuestionCount();
        answerRecorder.postClear();
        // A progress panel left from the last pass is emptied and hidden, and the answer card
        // takes its place.
        if (progressPanel != null) {
            progressPanel.setProgress(0);
            progressPanel.setVisibility(View.INVISIBLE);
            updateAnswerCardVisibility(false);
        }
        // The pick counter restarts at 0, so closePage won't ask for exam submission right after a
        // reset.
        practiceState.setTimeLimit(0);
        slidingPanel.showDragView();
        // Resetting the adapter rebuilds every page from the now cleared questions.
        viewPager.setAdapter(viewPager.getAdapter());
    }

    private void startUndonePractice() {
        // The flag is set before launching, so that the result code and checkFinishOrSubmit see
        // this screen as being in undone-only state. The child gets this screen's mode, chapter,
        // section and getScore value, and answers with request code 2016, which onActivityResult
        // checks.
        showingUndoneOnly = true;
        Intent intent = new Intent(this, Practice2.class);
        intent.putExtra("__pratice_mode__", practiceState.getTotalCount());
        intent.putExtra("intent_just_show_undone", true);
        intent.putExtra("intent_just_show_undone_data_list", buildUndoneList());
        intent.putExtra("__chapter__", getIntent().getIntExtra("__chapter__", 1));
        intent.putExtra("__section__", getIntent().getIntExtra("__section__", 0));
        intent.putExtra("__tag_id__", practiceState.getScore());
        startActivityForResult(intent, 2016);
    }

    private QuestionDataList buildUndoneList() {
        // Collects the ids of cards with no right and no wrong answer, then finds the matching
        // question for each id. Order follows the card list, and an id with no matching question
        // is skipped. For example, cards for ids 7, 9 and 12 with counts (1,0), (0,0) and (0,0)
        // give the questions with ids 9 and 12.
        List<Integer> wrongIds = new ArrayList<Integer>();
        int wrongCount;
        for (AnswerCardData answerData : practiceState.getAnswerCards()) {
            wrongCount = answerData.getErrorCount();
            if (wrongCount + answerData.getRightCount() == 0) {
                wrongIds.add(answerData.getQuestionId());
            }
        }
        List<Question> wrongQuestions = new ArrayList<Question>();
        int id;
        for (Integer qid : wrongIds) {
            id = qid;
            for (Question q : practiceState.getQuestions()) {
                if (q.getQuestionId() == id) {
                    wrongQuestions.add(q);
                    break;
                }
            }
        }
        return new QuestionDataList(wrongQuestions);
    }

    private String buildResultHint() {
        // The counts come from the answer card, while the finished check compares them with the
        // size of the question list.
        int[] counter = slidingPanel.countAnswers();
        int rightCount = counter[0], wrongCount = counter[1];
        int total = rightCount + wrongCount;
        // Three cases: nothing answered yet, every question answered, or a running count such as
        // "您已做了4道题" after four answers.
        if (total == 0) {
            return "您还没有做题，马上开始吧";
        }
        if (total == practiceState.getQuestions().size()) {
            return "恭喜试题全部做完啦，右滑再来一次~";
        }
        return String.format("您已做了%d道题，请继续加油！", total);
    }

    // 更新结果面板
    private void refreshResultPanel() {
        // Styles the panel for night mode or the active day style, then shows either the finished
        // state or the counts.
        if (resultPanelView != null) {
            TextView textTip = (TextView) resultPanelView.findViewById(R.id.textTip);
            ImageView imageDivider = (ImageView) resultPanelView.findViewById(R.id.imageDivider);
            TextView textRight = (TextView) resultPanelView.findViewById(R.id.textRight);
            TextView textWrong = (TextView) resultPanelView.findViewById(R.id.textWrong);
            TextView textUndone = (TextView) resultPanelView.findViewById(R.id.textUndone);
            boolean nightMode = settings.isNightStyle();
            if (nightMode) {
                resultPanelView.setBackgroundColor(0xff1c222e);
            } else {
                resultPanelView.setBackgroundResource(settings.getDayStyleIndex() == 0 ? R.color.practice_result_panel_bg : R.color.status_bar_bg_day_2);
            }
            textTip.setTextColor(nightMode ? getResources().getColor(R.color.text_white) : getResources().getColor(R.color.text_light_green));
            textRight.setTextColor(nightMode ? getResources().getColor(R.color.text_white) : getResources().getColor(R.color.text_light_green));
            textRight.setCompoundDrawablesWithIntrinsicBounds(nightMode ? R.drawable.practice_top_result_i_night_s : R.drawable.practice_top_result_i_day, 0, 0, 0);
            textWrong.setTextColor(nightMode ? getResources().getColor(R.color.text_white) : getResources().getColor(R.color.text_light_green));
            textWrong.setCompoundDrawablesWithIntrinsicBounds(nightMode ? R.drawable.practice_top_result_x_night_s : R.drawable.practice_top_result_x_day, 0, 0, 0);
            textUndone.setTextColor(nightMode ? getResources().getColor(R.color.text_white) : getResources().getColor(R.color.text_light_green));
            textUndone.setCompoundDrawablesWithIntrinsicBounds(nightMode ? R.drawable.practice_top_result_c_night_s : R.drawable.practice_top_result_c_day, 0, 0, 0);
            resultPanelView.findViewById(R.id.picRight).setBackgroundResource(nightMode ? R.drawable.practice_circle_green_night : R.drawable.practice_circle_green);
            resultPanelView.findViewById(R.id.picUndone).setBackgroundResource(nightMode ? R.drawable.practice_circle_green_night : R.drawable.practice_circle_green);
            resultPanelView.findViewById(R.id.picWrong).setBackgroundResource(nightMode ? R.drawable.practice_circle_green_night : R.drawable.practice_circle_green);

            // Night style uses a darker highlight for the finished message than day style does.
            int textColor = settings.isNightStyle() ? 0xff2d4366 : 0xff18b4ed;
            int[] counter = slidingPanel.countAnswers();
            int rightCount = counter[0], wrongCount = counter[1];
            int total = rightCount + wrongCount;
            // When every card is answered, the third button becomes "again", the message is shown,
            // the divider is switched and the undone row is hidden.
            if (total == practiceState.getAnswerCards().size()) {
                textUndone.setText(getResources().getString(R.string.practive_operation_again));
                SpannableStringBuilder style = new SpannableStringBuilder("好赞，已经全部完成一遍啦");
                // Both spans cover only character index 1, so one character is coloured and shown
                // at 30 dip.
                style.setSpan(new ForegroundColorSpan(textColor), 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(30, true);
                style.setSpan(sizeSpan, 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textTip.setText(style);
                // Setting this flag makes the next press of the third button restart the session
                // through checkFinishOrSubmit, instead of opening an undone-only child.
                showingUndoneOnly = true;
                imageDivider.setImageResource(nightMode ? R.drawable.practice_line_finish_night : R.drawable.practice_line_finish_day);
                resultPanelView.findViewById(R.id.layoutPracticeUndone).setVisibility(View.GONE);
            } else {
                // Once in undone-only state, the third button keeps any text set earlier
                // (onActivityResult may have changed it).
                if (!showingUndoneOnly) {
                    textUndone.setText(getResources().getString(R.string.practive_undone));
                }
                textTip.setText(getString(R.string.practice_show_all_result));
                ScoreConfig theme = ThemeManager.getInstance().getTheme();
                TextView textAnswerCount1 = (TextView) resultPanelView.findViewById(R.id.textAnswerCount1);
                textAnswerCount1.setTextColor(theme.getSingleScore());
                TextView textAnswerCount2 = (TextView) resultPanelView.findViewById(R.id.textAnswerCount2);
                textAnswerCount2.setTextColor(theme.getSingleScore());
                TextView textAnswerCount3 = (TextView) resultPanelView.findViewById(R.id.textAnswerCount3);
                textAnswerCount3.setTextColor(theme.getSingleScore());
                rightCount = counter[0];
                wrongCount = counter[1];
                // Undone is the card total minus right and wrong: 20 cards with 12 right and 3
                // wrong give 5 undone.
                int undoneCount = practiceState.getAnswerCards().size() - counter[0] - counter[1];
                textAnswerCount1.setText(buildColoredText(getResources().getString(R.string.practive_right) + rightCount, theme.getJudgeScore()));
                textAnswerCount2.setText(buildColoredText(getResources().getString(R.string.practive_wrong) + wrongCount, theme.getPassScore()));
                textAnswerCount3.setText(buildColoredText(getResources().getString(R.string.practive_undone) + undoneCount, theme.getMultiScore()));
                imageDivider.setImageResource(nightMode ? R.drawable.practice_line_score_night : R.drawable.practice_line_score_day);
                resultPanelView.findViewById(R.id.layoutPracticeUndone).setVisibility(View.VISIBLE);
            }
        }
    }

    // 更新控制进度的视图
    private void updateAnswerCardVisibility(boolean showAnswerCard) {
        // Mode 7 never toggles these views. In other modes the progress bar and the answer card
        // are shown in turn, and the show-progress button is hidden either way.
        if (practiceState.getTotalCount() != 7) {
            setProgressVisible(!showAnswerCard);
            findViewById(R.id.btnShowProgress).setVisibility(View.GONE);
            slidingPanel.animateDragView(showAnswerCard);
        }
    }

    // 生成彩色文本
    private SpannableStringBuilder buildColoredText(String text, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Colours everything from index 3 to the end, so labels are taken to be three characters
        // long: "ABC12" colours only "12".
        builder.setSpan(new ForegroundColorSpan(color), 3, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    // 显示进度条
    private void setProgressVisible(boolean visible) {
        // The show-progress button is always the opposite of the progress bar, so exactly one of
        // the two is shown whenever the panel exists.
        if (visible) {
            if (progressPanel != null) {
                progressPanel.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.btnShowProgress).setVisibility(View.GONE);
        } else {
            if (progressPanel != null) {
                progressPanel.setVisibility(View.INVISIBLE);
            }
            findViewById(R.id.btnShowProgress).setVisibility(View.VISIBLE);
        }
    }

    public void onEvent(IntValueBean event) {
        // Jumps to the given page. The first move goes to the page, resetting the adapter rebuilds
        // the pages there, and the second move puts the position back after the rebuild. For page
        // 0, doneCount is forced to -1 before the final move.
        pageSwitching = true;
        viewPager.setCurrentItem(event.getValue(), false);
        viewPager.setAdapter(viewPager.getAdapter());
        if (event.getValue() == 0) {
            practiceState.setDoneCount(-1);
        }
        viewPager.setCurrentItem(event.getValue(), false);
    }

    public void onEvent(SubmitExamEvent event) {
        // 提交试卷
        closePage();
        // The analytics label depends on the session's isWrongOnly flag, which is also saved as
        // "isRealExam".
        if (practiceState.isWrongOnly()) {
            AppHelper.onEvent("科目一、科目四全真模拟考试页交卷");
        } else {
            AppHelper.onEvent("科目一、科目四模拟考试页优先考做未题页交卷");
        }
    }

    public void onEvent(TextBean event) {
        // PK exams show the text in the score field; other exams put it into the formatted exam
        // title.
        if (practiceState.getExamType() == ExamType.PK_EXAM) {
            ((TextView) findViewById(R.id.textScore)).setText(event.getText());
        } else {
            ((TextView) findViewById(R.id.textTitle)).setText(String.format(SpanUtils.getStringById(R.string.exam_title_format), event.getText()));
        }
    }

    /**
     * Ends the exam at once with a freshly built result, without the confirmation that closePage
     * goes through.
     */
    public void onEvent(ForceFinishExamEvent event) {
        // 交卷
        examTimer.finishExam(buildResultData());
    }

    /**
     * Only modes 5 and 4 delete. The question leaves the list before removeCurrentQuestion removes
     * the card at the same index. Mode 5 clears its error record and mode 4 clears its favourite
     * record.
     */
    public void onEvent(DeleteQuestionEvent event) {
        // 删除题目
        if (practiceState.getTotalCount() == 5) {
            PracticeRecordDao.clearError(practiceState.getQuestions().remove(viewPager.getCurrentItem()).getQuestionId(), true);
            removeCurrentQuestion();
            AppHelper.onEvent("科目一、科目四我的错题删除按钮");
        } else if (practiceState.getTotalCount() == 4) {
            Question question = practiceState.getQuestions().remove(viewPager.getCurrentItem()); // 从列表中删除
            PracticeRecordDao.setFavorite(question.getQuestionId(), question.getChapterId(), false, true);
            removeCurrentQuestion();
            AppHelper.onEvent("科目一、科目四我的收藏删除按钮");
        }
    }

    /**
     * The current page is found by a view tag equal to doneCount, so nothing happens when no page
     * carries that tag.
     */
    public void onEvent(FavoriteQuestionEvent event) {
        // 收藏题目
        QuestionView questionView = (QuestionView) viewPager.findViewWithTag(practiceState.getDoneCount());
        if (questionView != null) {
            Question question = questionView.getQuestion();
            // The star flag is toggled first and then persisted, so the stored value always
            // matches the new state.
            question.setStarred(!question.isStarred());
            PracticeRecordDao.setFavorite(question.getQuestionId(), question.getChapterId(), question.isStarred(), true);
            AppHelper.onEvent("科目一、科目四练习做题页收藏");
        }
    }

    /**
     * Carries only a flag, which shows or hides the progress bar through setProgressVisible.
     */
    public void onEvent(BooleanModel event) {
        setProgressVisible(event.getEnabled());
    }

    public void onEvent(PracticeWrongEvent event) {
        startWrongPractice();
    }

    public void onEvent(PracticeRightEvent broadcast) {
        startRightPractice();
    }

    public void onEvent(PracticeAgainEvent event) {
        checkFinishOrSubmit();
    }

    public void onEvent(ProgressInfoClickEvent event) {
        // 打开答题卡
        slidingPanel.expandPanel();
    }

    @Override
    public void onResult(QuestionView current, boolean hasPicked) {
        if (hasPicked) {
            // Only a new pick adds to this counter; closePage, buildResultData and the mode 7 end
            // check all read it.
            int timeLimit = practiceState.getTimeLimit();
            practiceState.setTimeLimit(timeLimit + 1);// 已做题数加1
        }
        Question currentQuestion = current.getQuestion();
        // The answer is right when the picked position equals the answer index; when no pick has
        // been made the position is 0.
        boolean isRight = currentQuestion.getAnswerIndex() == currentQuestion.getPosition();
        // Practice modes update the cards and the result panel and move on only after a right
        // answer. Mode 7 updates the cards, may warn about the score, and always moves on unless
        // the warning dialog opens.
        switch (practiceState.getTotalCount()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 15:
            case 16:
                onAnswered(currentQuestion, isRight);
                // 显示答题结果
                int[] counter = slidingPanel.countAnswers();
                int rightCount = counter[0], wrongCount = counter[1];
                // This runs only when every card has an answer. If the session shows a result
                // page, the pool is sent the current question id, except when the user is on the
                // page just before the result page. Index questionCount - 2 is the last question
                // page when a result page exists.
                if (rightCount + wrongCount == practiceState.getAnswerCards().size()) {
                    if (practiceState.isShowResult() && viewPager.getCurrentItem() != (questionCount - 2)) {
                        answerRecorder.postIndex(practiceState.getQuestions().get(practiceState.getDoneCount()).getQuestionId());
                    } else if (practiceState.isNeedSync()) {
                        // For example, 5 questions and no result page give questionCount 5.
                        // Answering on page 4 sets the result flag, raises the count to 6 and adds
                        // the result page; on any other page the current question id is sent
                        // instead.
                        if (viewPager.getCurrentItem() == (questionCount - 1)) {
                            practiceState.setShowResult(true);
                            // An undone-only session gets its result page only once its last
                            // page is answered. The adapter is notified after the flag and the
                            // count are both set.
                            questionCount++;
                            viewPager.getAdapter().notifyDataSetChanged();
                        } else {
                            answerRecorder.postIndex(practiceState.getQuestions().get(practiceState.getDoneCount()).getQuestionId());
                        }
                    }
                }
                // 更新结果面板
                refreshResultPanel();
                // 答对后切换下一题
                if (isRight) {
                    // Wrong answers stay on the page, so the user can see the right option.
                    goToNextPage();
                }
                break;
            case 7:
                // Passing null updates the cards only and submits nothing, since onAnswered sends
                // answers only for a non-null question.
                onAnswered(null, isRight);
                int errCount = countWrongQuestions();
                if (practiceState.isWrongOnly()) {// 真实考试
                    // With isWrongOnly set, a question can't be answered twice. PK exams show the
                    // running score in the time field, and other exams warn once the score left
                    // drops below 90.
                    current.setCurrentPanelCanReselect(false);
                    if (practiceState.getExamType() == ExamType.PK_EXAM) {
                        int score = calculateScore();
                        ((TextView) findViewById(R.id.textPkTime)).setText(score + "分");
                    } else if (!scoreWarningShown && 100 - calculateWrongScore() < 90) {
                        showScoreDialog(errCount);
                        // Breaking here keeps the user on the question while the dialog is open;
                        // the dialog callback decides what happens next.
                        break;
                    }
                }
                // 继续考试
                goToNextPage();
                // Each answer in mode 7 is recorded as either right or wrong for analytics.
                if (isRight) {
                    AppHelper.onEvent("模拟考试下做对题目");
                } else {
                    AppHelper.onEvent("模拟考试下做错题目");
                }
                // Since goToNextPage is delayed, the current item here is still the page just
                // answered. The result is shown 500 ms later once the pick counter reaches the
                // number of questions, or the answered page is the last one: with 100 questions,
                // that is after the 100th pick or an answer on page 99.
                if (practiceState.getTimeLimit() == practiceState.getQuestions().size() || (viewPager.getCurrentItem() + 1) == practiceState.getQuestions().size()) {
                    // 最后一题答题完毕
                    TaskExecutor.postDelayed(new ShowResultRunnable(this), 500L);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void closePage() {
        // With a timer and at least one pick, the timer is asked to finish with the current
        // result; otherwise the page closes normally. Back, the back button and exam submission
        // all go through here.
        if (examTimer != null && practiceState.getTimeLimit() > 0) {
            examTimer.requestFinish(buildResultData());
        } else {
            super.closePage();
        }
    }

    @Override
    public void onBackPressed() {
        closePage();
    }

    @Override
    public void finish() {
        // prepareResult must run before super.finish(), so the result Intent is set while the
        // activity can still deliver it.
        prepareResult();
        // An undone-only screen that is set to close itself, and whose session has isNeedSync off,
        // goes back to page 0 and clears its stored cards.
        if (canCloseSelf && showingUndoneOnly && !practiceState.isNeedSync()) {
            practiceState.setDoneCount(0);
            PracticeRecordDao.resetAnswerCards(practiceState.getScore());
        }
        super.finish();
    }

    private void prepareResult() {
        // Only a session with isNeedSync set returns a result. The parent gets the ids of right
        // questions, the ids of wrong questions, and a parallel list of the positions picked for
        // the wrong ones.
        if (practiceState.isNeedSync()) {
            Intent intent = new Intent();
            ArrayList<Integer> rightIdList = new ArrayList<Integer>();
            for (Question q : practiceState.getQuestions()) {
                int selectPos = q.getPosition();
                if (selectPos != 0 && selectPos == q.getAnswerIndex()) {
                    rightIdList.add(q.getQuestionId());
                }
            }
            ArrayList<Integer> wrongIdList = new ArrayList<Integer>();
            ArrayList<Integer> wrongIndexList = new ArrayList<Integer>();
            for (Question q : practiceState.getQuestions()) {
                int selectPos = q.getPosition();
                if (selectPos != 0 && selectPos != q.getAnswerIndex()) {
                    wrongIdList.add(q.getQuestionId());
                    // For example, wrong ids [12, 40] go with picked positions [2, 3], so the
                    // parent can restore each wrong pick at the same list index.
                    wrongIndexList.add(q.getPosition());
                }
            }
            intent.putIntegerArrayListExtra("action_error_id_list", wrongIdList);
            intent.putIntegerArrayListExtra("action_error_index_list", wrongIndexList);
            intent.putIntegerArrayListExtra("action_right_id_list", rightIdList);
            intent.putExtra("action_auto_practice_again", autoPracticeAgain);
            // The close-self flag is sent only when no automatic restart was asked for, so the
            // parent never receives both.
            intent.putExtra("action_close_self", !autoPracticeAgain && canCloseSelf);
            setResult(RESULT_OK, intent);
        }
    }


    // 显示夜间模式浮层
    private void showNightModeOverlay() {
        // Builds an overlay with three options on the window's decor view, spanning the screen
        // width and the full height, and coloured for night style or the active day style.
        final View overlay = View.inflate(this, R.layout.dialog_night_mode_2, null);
        View titleView = overlay.findViewById(R.id.llTitle);
        TextView title1 = (TextView) overlay.findViewById(R.id.tvNightMode);
        TextView title2 = (TextView) overlay.findViewById(R.id.tvNightModeChangeStyle);
        TextView title3 = (TextView) overlay.findViewById(R.id.tvNightModeModifyCarStyle);
        // The stored first-event check chooses the top icon of the first option in night style and
        // in day style 0; day style 1 always uses its own icon.
        boolean hasShownEvent = AppHelper.checkFirstEventShown("shshowHuyanNewEventow", false);
        if (settings.isNightStyle()) {
            overlay.setBackgroundColor(0xb3ffffff);
            titleView.setBackgroundColor(0xff1d232f);
            title1.setTextColor(0xff3f444c);
            title2.setTextColor(0xff686f76);
            title3.setTextColor(0xff3f444c);
            title1.setCompoundDrawablesWithIntrinsicBounds(0, hasShownEvent ? R.drawable.bigimgnoformat_night_hs : R.drawable.prac_night_title_subtitle_hs, 0, 0);
            title2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.prac_night_title_txt, 0, 0);
            title3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.prac_night_title_modify, 0, 0);
        } else {
            if (settings.getDayStyleIndex() == 0) {
                title1.setTextColor(0xff787878);
                title2.setTextColor(0xff787878);
                title3.setTextColor(0xff333333);
                title1.setCompoundDrawablesWithIntrinsicBounds(0, hasShownEvent ? R.drawable.bigimgnoformat_green_hs : R.drawable.prac_day_title_subtitle_hs, 0, 0);
                title2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.prac_day_title_txt, 0, 0);
                title3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.prac_day_title_modify, 0, 0);
            } else {
                titleView.setBackgroundColor(0xffe6f3f7);
                title1.setTextColor(0xff333333);
                title2.setTextColor(0xff787878);
                title3.setTextColor(0xff787878);
                title1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.prac_white_title_subtitle, 0, 0);
                title2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.prac_day_title_txt, 0, 0);
                title3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.prac_day_title_his, 0, 0);
            }
        }

        // Each option has its own listener that removes the overlay and then does that option's
        // work.
        title1.setOnClickListener(new OverlayDismissWithModeListener(this, overlay));
        title2.setOnClickListener(new OverlayDismissReloadListener(this, overlay));
        title3.setOnClickListener(new OverlayDismissModeListener(this, overlay));

        // Tapping anywhere outside the options also removes the overlay.
        overlay.setOnClickListener(new OverlayDismissListener(this, overlay));
        ((FrameLayout) getWindow().getDecorView()).addView(overlay, new ViewGroup.LayoutParams(CursorUtils.getDisplayMetrics().widthPixels, -1));
    }

    @Override
    public void onClick(View view) {
        // The result panel buttons post events on the private bus instead of calling methods
        // directly, so they run through the same onEvent handlers that other components can
        // trigger.
        switch (view.getId()) {
            case R.id.btnBack:
                closePage();
                break;
            case R.id.btnNightMode:
                showNightModeOverlay();
                AppHelper.onEvent("点击夜间模式按钮");
                break;
            case R.id.btnShowProgress:
                // Collapses the answer card and hides the button itself; the progress bar's
                // visibility is not changed here.
                slidingPanel.collapsePanel();                                                                 // 关闭滑动菜单
                view.setVisibility(View.GONE);
                break;
            case R.id.textRight:
                eventBus.post(new PracticeRightEvent());
                break;
            case R.id.textWrong:
                eventBus.post(new PracticeWrongEvent());
                break;
            case R.id.textUndone:
                eventBus.post(new PracticeAgainEvent());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Tab changes are ignored while canCloseSelf is set. The current page is found by a tag
        // equal to doneCount, and the chosen mode is stored in the session before the pool is told
        // about it.
        if (!canCloseSelf) {
            QuestionView currentView = (QuestionView) viewPager.findViewWithTag(practiceState.getDoneCount());
            switch (i) {
                case R.id.radioOrder:
                    practiceState.setReviewing(false);
                    // Switching back to practice hides the answer card when the current question
                    // is unanswered or answered right, except in mode 14, where the card stays
                    // visible.
                    answerRecorder.postEvent(new CountedTitle(false, currentView.getQuestion().getQuestionId(), deviceId));
                    Question question = currentView.getQuestion();
                    if (!question.isAnswered() || question.getPosition() == question.getAnswerIndex()) {
                        // 当前题未答或答对时，隐藏答题卡
                        if (practiceState.getTotalCount() != 14) {
                            slidingPanel.animateDragView(false);
                        }
                    }
                    break;
                default:
                    // Any tab other than the practice tab turns on review mode.
                    practiceState.setReviewing(true);
                    answerRecorder.postEvent(new CountedTitle(true, currentView.getQuestion().getQuestionId(), deviceId));
                    break;
            }
            // Runs after either tab choice, so the page can restart its media for the mode just
            // chosen.
            currentView.scheduleVideoStart();
        }
    }

    @Override
    public void run() {
        refreshProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the undone-only child launched with request code 2016 that returned
        // RESULT_OK. Close-self finishes this screen too, auto-again resets it, and otherwise the
        // child's picks are copied into this screen's questions.
        if (requestCode == 2016 && resultCode == RESULT_OK) {
            boolean autoAgain = data.getBooleanExtra("action_auto_practice_again", false);
            boolean closeSelf = data.getBooleanExtra("action_close_self", false);
            if (closeSelf) {
                finish();
            } else if (autoAgain) {
                resetPractice();
            } else {
                ArrayList<Integer> wrongIdList = data.getIntegerArrayListExtra("action_error_id_list");
                ArrayList<Integer> wrongIndexList = data.getIntegerArrayListExtra("action_error_index_list");
                ArrayList<Integer> rightIdList = data.getIntegerArrayListExtra("action_right_id_list");
                // Wrong ids take their picked positions from the parallel index list, while right
                // ids get the answer index as their pick.
                restoreAnswers(wrongIdList, wrongIndexList, true);
                restoreAnswers(rightIdList, null, false);
                // The third result button is relabelled only when this screen is in undone-only
                // state and its result panel has been built.
                if (showingUndoneOnly && resultPanelView != null) {
                    TextView textUndone = (TextView) resultPanelView.findViewById(R.id.textUndone);
                    textUndone.setText("重新做题");
                }

            }
        }
    }

    private void restoreAnswers(List<Integer> wrongIdList, List<Integer> wrongIndexList, boolean restoreFromIndexList) {
        // Walks the id list with a running index into the parallel position list. The index
        // advances even when an id has no matching question, so later ids still line up with their
        // positions: ids [12, 40] with positions [2, 3] give question 12 the position 2 and
        // question 40 the position 3. When the flag is false the position list is never read and
        // may be null.
        int questionId;
        if (wrongIdList != null) {
            int index = 0;
            for (Integer id : wrongIdList) {
                questionId = id;
                for (Question q : practiceState.getQuestions()) {
                    if (q.getQuestionId() == questionId) {
                        q.setAnswered(true);
                        if (restoreFromIndexList) {
                            q.setPosition(wrongIndexList.get(index));
                        } else {
                            q.setPosition(q.getAnswerIndex());
                        }
                        break;
                    }
                }
                index++;
            }
        }
    }


    /**
     * Created in setupSlidingPanel and released in releaseViewPager; posts hints, question ids,
     * resets and tab events, and takes back QuestionView pages for reuse.
     */
    QuestionPanelPool answerRecorder;

}
