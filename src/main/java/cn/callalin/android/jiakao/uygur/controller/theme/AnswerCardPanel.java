/*
 * Drives the answer-card sliding panel of a question screen. It shows the question list either as
 * a flat GridView or as a RecyclerView of chapter header entries and rows of up to six questions,
 * keeps the right/wrong totals and the "n/total" progress label in step, and reports taps by
 * posting events on the supplied EventBus. The constructor builds the views, then the listeners,
 * theme and counts in that order, so sectionDecoration exists before refreshTheme uses it. Callers
 * then drive it through moveToQuestion, updateCounts, resetAnswers, reloadSections and the expand,
 * collapse and drag-view methods. PanelSlideHandler, SectionHeaderDecoration and
 * ScrollToCurrentTask read its package-private fields directly.
 */
package cn.callalin.android.jiakao.uygur.controller.theme;

import android.app.Dialog;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.jiakao.uygur.JApplication;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.UserSettings;
import cn.callalin.android.jiakao.uygur.util.AppHelper;
import cn.callalin.android.jiakao.uygur.util.SpanUtils;
import cn.callalin.android.jiakao.uygur.db.QuestionQuery;
import cn.callalin.android.jiakao.uygur.data.AnswerCard;
import cn.callalin.android.jiakao.uygur.data.AnswerCardData;
import cn.callalin.android.jiakao.uygur.common.adapter.AnswerCardAdapter;
import cn.callalin.android.jiakao.uygur.common.adapter.ListItemData;
import cn.callalin.android.jiakao.uygur.common.adapter.QuestionSectionAdapter;
import cn.callalin.android.jiakao.uygur.manager.PracticeListManager;
import cn.callalin.android.jiakao.uygur.models.CheckBoxActionEvent;
import cn.callalin.android.jiakao.uygur.models.IntValueBean;
import cn.callalin.android.jiakao.uygur.models.ProgressInfoClickEvent;
import cn.callalin.android.jiakao.uygur.models.WrongQuestionEntryEvent;
import cn.callalin.android.jiakao.uygur.models.WrongQuestionToggleEvent;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

public class AnswerCardPanel implements View.OnClickListener, Animation.AnimationListener, AdapterView.OnItemClickListener {

    private SlidingUpPanelLayout slidingPanel;
    /**
     * Flat list built by buildSections, made of header entries (submitted set) and question rows;
     * AnswerCard's count fields are reused here to hold the chapter id, the row length and the
     * first question index.
     */
    private List<AnswerCard> sections;
    private SectionHeaderDecoration sectionDecoration;
    /**
     * The adapters share this list, and resetAnswers changes its items in place; a position in it
     * is the question index that openQuestion posts and the progress label shows.
     */
    private List<AnswerCardData> questions;
    RecyclerView recyclerView;
    GridView gridView;

    de.greenrobot.event.EventBus eventBus;
    UserSettings settings;

    /**
     * Chooses how the wrong-question checkbox behaves: 4, 5 and 7 give it a fixed action, and
     * every other value makes it a toggle for the current question.
     */
    private int mode;
    /**
     * Zero-based index of the question currently shown; moveToQuestion sets it and resetAnswers
     * puts it back to 0.
     */
    int currentIndex;
    boolean useRecyclerView;
    /**
     * Offset used when scrolling a row to sit under the pinned header; it starts at 40dp and
     * SectionHeaderDecoration overwrites it with the measured header height.
     */
    int headerHeight = (int) AppHelper.dpToPx(40f);
    /**
     * Adapter position of the row holding currentIndex; updateScrollTarget computes it and
     * PanelSlideHandler reuses it on collapse.
     */
    int scrollTarget;
    /**
     * Last state requested from animateDragView, where true means the header was shown; a repeated
     * request with the same value is ignored, and onAnimationEnd reads it to pick which drag view
     * to install.
     */
    private boolean animating;

    public AnswerCardPanel(de.greenrobot.event.EventBus eventBus, SlidingUpPanelLayout slidingPanel, List<AnswerCardData> questions, int mode, boolean useRecyclerView) {
        this.eventBus = eventBus;
        this.questions = questions;
        this.slidingPanel = slidingPanel;
        this.mode = mode;
        this.useRecyclerView = useRecyclerView;
        settings = JApplication.getInstance().getSettings();
        initViews();
    }

    /**
     * In recycler mode the RecyclerView is created in code and placed in section_container; in
     * grid mode the GridView comes from the layout. Listeners are bound afterwards because
     * bindListeners registers whichever list exists as the panel's scrollable view.
     */
    private void initViews() {
        if (useRecyclerView) {
            setupRecyclerView();
        } else {
            gridView = (GridView) slidingPanel.findViewById(R.id.gridView);
            setupGridView();
        }

        bindListeners();
        refreshTheme();
        updateCounts();
    }

    private void bindListeners() {
        slidingPanel.setPanelSlideListener(new PanelSlideHandler(this));
        if (useRecyclerView) {
            slidingPanel.setScrollableView(recyclerView);
        } else {
            slidingPanel.setScrollableView(gridView);
        }
        CheckBox checkBox = (CheckBox) slidingPanel.findViewById(R.id.checkbox_to_enter_my_wrong_question);
        // Modes 4, 5 and 7 give the checkbox its own icon and label
        if (mode == 5 || mode == 4) {
            checkBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jiakao__heart_selected, 0);
            checkBox.setText(SpanUtils.getStringById(R.string.jiakao__title_my_wrong_question));
            // Only mode 5 shows the settings link, which opens the auto-remove dialog through
            // onClick.
            if (mode == 5) {
                slidingPanel.findViewById(R.id.tv_to_control_my_wrong_question).setVisibility(View.VISIBLE);
                slidingPanel.findViewById(R.id.tv_to_control_my_wrong_question).setOnClickListener(this);
            }
        } else if (mode == 7) {
            checkBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jiakao__heart_unselected, 0);
            checkBox.setText(SpanUtils.getStringById(R.string.jiakao__special_mode_action));
        }

        // One listener serves the checkbox, the progress info and the settings link; onClick tells
        // them apart by view id.
        checkBox.setOnClickListener(this);
        slidingPanel.findViewById(R.id.progressBarInfo).setOnClickListener(this);
    }

    private void setupGridView() {
        gridView.setSelector(R.drawable.jiakao__transparent);
        gridView.setAdapter(new AnswerCardAdapter(questions));
        gridView.setOnItemClickListener(this);
    }

    /**
     * Logs an analytics event for the current subject and collapses the panel if it is fully
     * expanded. It then posts the index as an IntValueBean for subscribers on the event bus.
     */
    private void openQuestion(int index) {
        if (settings.isSubjectOne()) {
            AppHelper.onEvent("驾考首页-科目一-答题卡-点击（跳转）");
        } else {
            AppHelper.onEvent("驾考首页-科目四-点击（跳转）");
        }

        if (slidingPanel.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        eventBus.post(new IntValueBean(index));
    }

    private void setupRecyclerView() {
        buildSections();
        recyclerView = new RecyclerView(slidingPanel.getContext());
        recyclerView.setClickable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(slidingPanel.getContext()));
        QuestionSectionAdapter adapter = new QuestionSectionAdapter(sections);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        ViewGroup container = (ViewGroup) slidingPanel.findViewById(R.id.section_container);
        // Clearing the container first means repeated setup leaves a single list in it.
        container.removeAllViews();
        container.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The adapter is passed as the decoration's ItemViewProvider, and the decoration draws the
        // pinned chapter header from it.
        sectionDecoration = new SectionHeaderDecoration(this, adapter);
        recyclerView.addItemDecoration(sectionDecoration);
    }

    /**
     * Rebuilds sections from questions. A header entry is added whenever the chapter changes.
     * Questions are then grouped into rows, and a row is closed when it reaches six questions,
     * when the next chapter starts, or at the last question. Example: questions 0-7 in chapter A
     * and 8-9 in chapter B give [header A, row 0-5, row 6-7, header B, row 8-9]; row 6-7 is
     * flushed when question 8 starts chapter B. An empty question list leaves sections empty.
     */
    private void buildSections() {
        if (sections == null) {
            sections = new ArrayList<AnswerCard>();
        } else {
            sections.clear();
        }

        // The chapter lookups in the loop depend on the index loaded here, and it is cleared again
        // once the loop is done.
        QuestionQuery.loadChapterIndex(false);
        String chapterName = null;
        List<AnswerCardData> answerCardDatas = new ArrayList<AnswerCardData>();
        int lastChapter = -1;
        int startIndex = 0;
        for (int i = 0; i < questions.size(); i++) {
            AnswerCardData question = questions.get(i);
            // 判断是否新章节
            int chapter = QuestionQuery.getChapterIdOfQuestion(question.getQuestionId());
            if (chapter != lastChapter) {
                if (answerCardDatas.size() > 0) {
                    // 当前题目为一个新章节的开始，同时前一个章节有剩余题目
                    AnswerCard section = new AnswerCard();
                    // A row entry stores the chapter id in correctCount, the row length in
                    // blankCount and the first question index in wrongCount; updateScrollTarget
                    // reads the last two.
                    section.setCorrectCount(lastChapter);
                    section.setBlankCount(answerCardDatas.size());
                    section.setWrongCount(startIndex);
                    section.setAnswerCards(answerCardDatas);
                    section.setName(chapterName);
                    answerCardDatas = new ArrayList<AnswerCardData>();
                    sections.add(section);
                }
                // 当前题目为一个新章节的开始，添加一个标题项，用于显示章节名称
                AnswerCard section = new AnswerCard();
                // submitted marks a header entry; updateScrollTarget counts it as a position but
                // never chooses it as the target.
                section.setSubmitted(true);
                section.setCorrectCount(chapter);
                chapterName = findChapterName(chapter);
                section.setName(chapterName);
                sections.add(section);
            }

            lastChapter = chapter;

            if (answerCardDatas.size() == 0) {
                startIndex = i;
            }
            answerCardDatas.add(question);
            // Because of this check, every row holds 1 to 6 questions.
            if (answerCardDatas.size() == 6 || i == questions.size() - 1) {
                AnswerCard section = new AnswerCard();
                section.setCorrectCount(lastChapter);
                section.setBlankCount(answerCardDatas.size());
                section.setWrongCount(startIndex);
                section.setAnswerCards(answerCardDatas);
                section.setName(chapterName);
                answerCardDatas = new ArrayList<AnswerCardData>();
                sections.add(section);
            }
        }

        QuestionQuery.clearChapterIndex();
    }

    /**
     * Searches the practice list for the item whose "chapter" extra equals the boxed id and
     * returns that item's title. It returns an empty string when the list is null or nothing
     * matches.
     */
    private String findChapterName(Integer chapter) {
        List<ListItemData> list = PracticeListManager.getInstance().getPracticeList();
        if (list != null) {
            for (ListItemData item : list) {
                if (item.extras.get("chapter").equals(chapter)) {
                    return item.title;
                }
            }
        }

        return "";
    }

    /**
     * Recolours the panel for night or day style, then makes the list redraw. Recycler mode
     * refreshes the adapter's colours and hands the cached pinned header back to the adapter; grid
     * mode re-binds its cells. The progress label is rebuilt last because its span colours also
     * depend on the style.
     */
    public void refreshTheme() {
        boolean nightStyle = settings.isNightStyle();
        CheckBox checkBox = (CheckBox) slidingPanel.findViewById(R.id.checkbox_to_enter_my_wrong_question);
        TextView rightCountView = (TextView) slidingPanel.findViewById(R.id.mine_num);
        TextView wrongCountView = (TextView) slidingPanel.findViewById(R.id.error_num);
        View section = slidingPanel.findViewById(R.id.recycler_view_header);
        View divider = slidingPanel.findViewById(R.id.recycler_view_divider);
        TextView textView1 = (TextView) slidingPanel.findViewById(R.id.progressBarInfo);
        if (nightStyle) {
            checkBox.setTextColor(slidingPanel.getResources().getColor(R.color.jiakao__text_888));
            rightCountView.setTextColor(slidingPanel.getResources().getColor(R.color.jiakao__panel_digit_green_night));
            wrongCountView.setTextColor(slidingPanel.getResources().getColor(R.color.jiakao__panel_digit_orange_night));
            slidingPanel.findViewById(R.id.layout_dragView).setBackgroundResource(R.color.jiakao__grid_background_night);
            section.setBackgroundColor(0xFF181F2B);
            divider.setBackgroundColor(0xFF3F444C);
            textView1.setTextColor(0xFF3F444C);
        } else {
            checkBox.setTextColor(slidingPanel.getResources().getColor(R.color.jiakao__panel_text_color));
            rightCountView.setTextColor(slidingPanel.getResources().getColor(R.color.jiakao__panel_digit_green));
            wrongCountView.setTextColor(slidingPanel.getResources().getColor(R.color.jiakao__panel_digit_orange));
            slidingPanel.findViewById(R.id.layout_dragView).setBackgroundResource(R.color.jiakao__grid_background_day);
            section.setBackgroundColor(0xFFFFFFFF);
            divider.setBackgroundColor(0xFFDEDFE0);
            textView1.setTextColor(0xFFC7C7C7);
        }

        if (useRecyclerView) {
            ((QuestionSectionAdapter)recyclerView.getAdapter()).refreshColorScheme();
            sectionDecoration.releaseHeader();
        } else {
            ((AnswerCardAdapter)gridView.getAdapter()).notifyDataSetChanged();
        }

        updateProgressText();
    }

    /**
     * Writes the right total from countAnswers to mine_num and the wrong total to error_num.
     */
    public void updateCounts() {
        int[] counts = countAnswers();
        ((TextView) slidingPanel.findViewById(R.id.mine_num)).setText(String.valueOf(counts[0]));
        ((TextView) slidingPanel.findViewById(R.id.error_num)).setText(String.valueOf(counts[1]));
    }

    /**
     * Brings the panel in line with the question now shown: the progress label, the checkbox state
     * (in modes other than 4, 5 and 7) and the scroll position. In recycler mode the row
     * containing index is scrolled to just below the pinned header, using headerHeight as the
     * offset.
     */
    public void moveToQuestion(int index, boolean isWrong) {
        currentIndex = index;
        updateProgressText();
        updateCheckBox(isWrong);
        if (useRecyclerView) {
            updateScrollTarget();
            ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollTarget, headerHeight);
        } else {
            gridView.setSelection(index);
        }
    }

    public void setCheckBoxVisible(boolean visible) {
        if (visible) {
            slidingPanel.findViewById(R.id.checkbox_to_enter_my_wrong_question).setVisibility(View.VISIBLE);
        } else {
            slidingPanel.findViewById(R.id.checkbox_to_enter_my_wrong_question).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds sections in place, so the adapter still holds the same list object, and then
     * notifies the adapter; grid mode does nothing here.
     */
    public void reloadSections() {
        if (useRecyclerView) {
            buildSections();
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * When show is true, the bottom dashboard slides in from below and the section header is made
     * visible while its out-to-top animation runs. When show is false, the reverse animations run
     * and the header is set to GONE. Only the dashboard animation has a listener, so
     * onAnimationEnd runs once per call and swaps the drag view then.
     */
    public void animateDragView(boolean show) {
        if (animating == show) {
            return;
        }

        animating = show;

        Animation showBottomView;
        Animation hideDragView;

        if (show) {
            showBottomView = AnimationUtils.loadAnimation(JApplication.getInstance(), R.anim.jiakao__in_from_bottom);
            hideDragView = AnimationUtils.loadAnimation(JApplication.getInstance(), R.anim.jiakao__out_to_top);
            slidingPanel.findViewById(R.id.recycler_view_header).setVisibility(View.VISIBLE);
        } else {
            showBottomView = AnimationUtils.loadAnimation(JApplication.getInstance(), R.anim.jiakao__in_from_top);
            hideDragView = AnimationUtils.loadAnimation(JApplication.getInstance(), R.anim.jiakao__out_to_bottom);
            slidingPanel.findViewById(R.id.recycler_view_header).setVisibility(View.GONE);
        }

        showBottomView.setInterpolator(new DecelerateInterpolator(2));
        hideDragView.setInterpolator(new DecelerateInterpolator(2));
        showBottomView.setAnimationListener(this);

        slidingPanel.findViewById(R.id.bottom_dashboard).startAnimation(showBottomView);

        slidingPanel.findViewById(R.id.recycler_view_header).startAnimation(hideDragView);
    }

    /**
     * Walks sections, counting each entry (headers included) as one position, and stops at the row
     * whose range wrongCount to wrongCount+blankCount-1 contains currentIndex. With [header A, row
     * 0-5, row 6-7, ...] and currentIndex 7, the result is 2. If no row matches, scrollTarget
     * keeps its previous value.
     */
    private void updateScrollTarget() {
        int index = 0;
        for (AnswerCard section : sections) {
            if (section.isSubmitted()) {
                index++;
                continue;
            }
            int beginIndex = section.getWrongCount();
            int endIndex = beginIndex + section.getBlankCount() - 1;
            if (beginIndex <= currentIndex && endIndex >= currentIndex) {
                scrollTarget = index;
                return;
            }
            index++;
        }
    }

    /**
     * Clears the answer history of every question in place and refreshes the list, the totals and
     * the label. It then runs ScrollToCurrentTask after a 100 ms delay.
     */
    public void resetAnswers() {
        for (AnswerCardData data : questions) {
            data.setErrorCount(0);
            data.setRightCount(0);
            data.setLastError(false);
        }

        if (useRecyclerView) {
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            ((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
        }

        updateCounts();
        currentIndex = 0;
        updateProgressText();
        TaskExecutor.postDelayed(new ScrollToCurrentTask(this), 100);
    }

    /**
     * Builds the label "current/total", with the 1-based current number in bold and the first
     * colour and the rest in the second colour. For example, currentIndex 6 out of 120 questions
     * gives "7/120", with "7" spanning 0..1 and "/120" spanning 1..5.
     */
    private void updateProgressText() {
        int color1, color2;
        if (settings.isNightStyle()) {
            color1 = slidingPanel.getResources().getColor(R.color.jiakao__text_606060);
            color2 = slidingPanel.getResources().getColor(R.color.jiakao__text_404040);
        } else {
            color1 = slidingPanel.getResources().getColor(R.color.jiakao__text_333);
            color2 = slidingPanel.getResources().getColor(R.color.jiakao__text_999999);
        }

        SpannableStringBuilder sb = new SpannableStringBuilder();

        sb.append(String.valueOf(currentIndex + 1));

        int currentIndexLength = sb.length();

        sb.setSpan(new ForegroundColorSpan(color1), 0, currentIndexLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new StyleSpan(Typeface.BOLD), 0, currentIndexLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        sb.append("/").append(String.valueOf(questions.size()));

        sb.setSpan(new ForegroundColorSpan(color2), currentIndexLength, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        ((TextView) slidingPanel.findViewById(R.id.tv_progress)).setText(sb);
    }

    /**
     * Modes 4, 5 and 7 keep the fixed label set in bindListeners. Other modes mirror isWrong in
     * the checked state and switch the label between the two move texts.
     */
    private void updateCheckBox(boolean isWrong) {
        if (mode != 4 && mode != 5 && mode != 7) {
            CheckBox checkBox = (CheckBox) slidingPanel.findViewById(R.id.checkbox_to_enter_my_wrong_question);
            checkBox.setChecked(isWrong);
            if (isWrong) {
                checkBox.setText(SpanUtils.getStringById(R.string.jiakao__to_move_to_my_wrong_question));
            } else {
                checkBox.setText(SpanUtils.getStringById(R.string.jiakao__move_to_wrong_question));
            }
        }
    }

    /**
     * The dialog is the screen width minus 40dp wide. Each option child is tagged with its
     * position, which SettingsOptionClickListener reads as the choice.
     */
    private void showSettingsDialog() {
        Dialog dialog = new Dialog(slidingPanel.getContext(), R.style.Jiakao_Share_dialog);
        View dialogView = View.inflate(slidingPanel.getContext(), R.layout.jiakao__picture_modify_settings, null);
        dialog.setContentView(dialogView, new ViewGroup.MarginLayoutParams(
                (int) (CursorUtils.getDisplayMetrics().widthPixels - AppHelper.dpToPx(40)),
                ViewGroup.MarginLayoutParams.MATCH_PARENT));
        LinearLayout group = (LinearLayout) dialogView.findViewById(R.id.options);

        View.OnClickListener optionListener = createSettingsListener(dialog);

        for (int i = 0; i < group.getChildCount(); i++) {
            View option = group.getChildAt(i);
            option.setTag(i);
            option.setOnClickListener(optionListener);

            // The option matching the current consecutive-right count is highlighted only while
            // auto-remove is on; option 0 is never highlighted.
            if (i > 0) {
                if (settings.isEnableAutoRemoveErrorQuestion() && i == settings.getMinLianxuRightCount()) {
                    option.setBackgroundColor(0xFFDEDFE0);
                }
            }
        }
        dialog.show();
    }

    private View.OnClickListener createSettingsListener(final Dialog dialog) {
        return new SettingsOptionClickListener(this, dialog);
    }

    /**
     * Returns {right, wrong} over answered questions only, meaning those whose right plus error
     * attempts are above zero, and classifies each by its last attempt. For example, a question
     * with 1 right and 2 errors whose last attempt was right counts as right.
     */
    public int[] countAnswers() {
        int[] result = new int[] {0, 0};
        for (AnswerCardData question : questions) {
            if (question.getRightCount() + question.getErrorCount() > 0) {
                if (question.isLastError()) {
                    result[1]++;
                } else {
                    result[0]++;
                }
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.checkbox_to_enter_my_wrong_question) {
            if (mode == 5 || mode == 4) {
                eventBus.post(new WrongQuestionEntryEvent());
            } else if (mode == 7) {
                eventBus.post(new CheckBoxActionEvent());
            } else {
                // In toggle modes the label is updated from the checkbox's new checked state
                // before WrongQuestionToggleEvent is posted.
                updateCheckBox(((CheckBox) v).isChecked());
                eventBus.post(new WrongQuestionToggleEvent());
            }
        } else if (v.getId() == R.id.progressBarInfo) {
            eventBus.post(new ProgressInfoClickEvent());
        } else if (v.getId() == R.id.tv_to_control_my_wrong_question) {
            showSettingsDialog();
            AppHelper.onEvent(String.format("首页驾考-%s-我的错题-设置", AppHelper.getKemuStyle().getKemuName()));
        }
    }

    public void expandPanel() {
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * Returns true only if the panel was expanded and has been told to collapse, so the caller can
     * tell whether the call had any effect.
     */
    public boolean collapsePanel() {
        if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            return true;
        }
        return false;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animating) {
            hideDragView(false);
        } else {
            showDragView();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public void hideDragView(boolean toHideAll) {
        slidingPanel.findViewById(R.id.bottom_dashboard).setVisibility(View.INVISIBLE);
        slidingPanel.setDragView(slidingPanel.findViewById(R.id.panel_drag_view_to_hide));
        // With toHideAll, the panel height is also set to 0, so nothing of the collapsed panel
        // stays on screen.
        if (toHideAll) {
            slidingPanel.setPanelHeight(0);
        }
    }

    public void showDragView() {
        slidingPanel.findViewById(R.id.bottom_dashboard).setVisibility(View.VISIBLE);
        slidingPanel.setDragView(slidingPanel.findViewById(R.id.bottom_dashboard));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openQuestion(position);
    }
}
