/*
 * Renders one practice question (stem, optional image or video, option check boxes and an analysis
 * panel) and judges the user's choice. Selections and correct answers are both bit masks in which
 * option i is bit 4 + i; the selection is saved to the question's position and compared with its
 * answer index. bindQuestion must come first: it stores the question and rebuilds every view
 * through renderQuestion, which resets the views before filling them. Clicks go to per-mode
 * handlers that paint right or wrong icons, record results and notify the ResultCallback. The
 * image and video listeners call back into showImage, startVideo and stopVideo.
 */
package cn.callalin.android.jiakao.uygur;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.core.utils.ImageLoaderUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.core.utils.ToastUtils;
import cn.callalin.android.jiakao.uygur.common.view.KnowledgeFlowLayout;
import cn.callalin.android.jiakao.uygur.common.view.MyVideoView;
import cn.callalin.android.jiakao.uygur.common.view.TextAlignedImageSpan;
import cn.callalin.android.jiakao.uygur.controller.theme.ThemeManager;
import cn.callalin.android.jiakao.uygur.data.Question;
import cn.callalin.android.jiakao.uygur.data.ScoreConfig;
import cn.callalin.android.jiakao.uygur.db.PracticeRecordDao;
import cn.callalin.android.jiakao.uygur.models.CountedTitle;
import cn.callalin.android.jiakao.uygur.models.ModelAlpha;
import cn.callalin.android.jiakao.uygur.models.ModelLambda;
import cn.callalin.android.jiakao.uygur.practice_statistics.PracticeStatisticsManager;
import cn.callalin.android.jiakao.uygur.practice_statistics.data.PracticeRecord;
import cn.callalin.android.jiakao.uygur.practice_statistics.data.QuestionStatus;
import cn.callalin.android.jiakao.uygur.practice_statistics.data.QuestionType;
import cn.callalin.android.jiakao.uygur.util.AppHelper;

public class QuestionView extends LinearLayout implements View.OnClickListener {
    Question question;
    private RelativeLayout videoContainer;
    MyVideoView videoView;

    /**
     * Built lazily by initDisplayOptions and shared with QuestionImageListener, which changes its
     * decoding sample size between retries; the same object is reused for every later image on
     * this view.
     */
    DisplayImageOptions displayOptions;

    /**
     * Failed-load counter kept by QuestionImageListener: 0 after a successful load and at most 2;
     * it chooses the retry sample size.
     */
    int loadRetries;
    private List<CheckBox> optionBoxes;
    private String practiceId;
    private ResultCallback listener;
    /**
     * When true, option clicks go to handleMultiChoice, nothing is written to PracticeRecordDao,
     * and answered questions show the analysis panel.
     */
    private boolean reviewMode;
    private UserSettings settings;
    private boolean dragging;
    /**
     * Read only by updateReselectState; when false, bindQuestion leaves the options' enabled state
     * as renderQuestion set it.
     */
    private boolean reselectAllowed;
    private boolean vipPractice;
    private int practiceMode;

    public void reset() {
        release();
    }

    public QuestionView(Context context, boolean reviewMode, boolean reselectAllowed, ResultCallback listener) {
        super(context);
        this.listener = listener;
        this.reviewMode = reviewMode;
        this.reselectAllowed = reselectAllowed;
        settings = JApplication.getInstance().getSettings();

        // question is still null here, so updateState does nothing until an event calls it again
        // after bindQuestion.
        initViews();
        updateState();
    }

    public void release() {
        recycleImage();
    }

    public void setPracticeMode(int mode) {
        this.practiceMode = mode;
    }

    private void initViews() {
        setBackgroundColor(0xfff5f5f5);

        View contentView = inflate(getContext(), R.layout.jiakao_question_content, null);
        addView(contentView, new LayoutParams(-1, -1));

        // Boxes are collected in layout order, so index i in optionBoxes is option i and bit 4 + i
        // in every mask.
        findOptionBoxes();

        videoView = (MyVideoView) findViewById(R.id.jiakao_video_view);
        videoContainer = (RelativeLayout) findViewById(R.id.jiakao_video_frame_layout);

        KnowledgeFlowLayout know = (KnowledgeFlowLayout) findViewById(R.id.flowlayout);
        know.setKnowledgeItemHeight((int) AppHelper.dpToPx(24));

        findViewById(R.id.jiakao_answer_confirm_btn).setOnClickListener(this);
        initImageSize();
    }

    /**
     * For an answered question outside review mode, re-applies the result icons; calls
     * onPanelShown when the analysis is already visible; does nothing until a question is bound.
     */
    private void updateState() {
        if (question != null) {
            if (!reviewMode && question.isAnswered()) {
                showAnswerResult();
            }
            if (isAnalysisVisible()) {
                onPanelShown();
            }
        }
    }

    private void findOptionBoxes() {
        optionBoxes = new ArrayList<>();

        LinearLayout optionGroup = (LinearLayout) findViewById(R.id.jiakao_question_answer_group);
        int childCount = optionGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = optionGroup.getChildAt(i);
            if (childView instanceof CheckBox) {
                optionBoxes.add((CheckBox) childView);
                childView.setOnClickListener(this);
            }
        }
    }

    /**
     * Restores the theme's neutral icon, text colour and background on every box; the icon array
     * has seven entries, so at most seven boxes are expected.
     */
    private void applyTheme(ScoreConfig theme) {
        int[] radioIcons = getOptionIcons(theme);
        for (int i = 0, optionBoxesSize = optionBoxes.size(), k = 0; i < optionBoxesSize; i++, k++) {
            CheckBox optionBox = optionBoxes.get(i);
            setCompoundIcon(optionBox, radioIcons[k]);
            optionBox.setTextColor(theme.getSingleCount());
            optionBox.setBackgroundColor(theme.getVipCount());
        }
    }

    private void initImageSize() {
        ImageView imageView = (ImageView) findViewById(R.id.jiakao_banner_image);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // The banner keeps a 640:100 aspect ratio at full screen width; on a 1080 px wide screen
        // the height is 1080 * 100 / 640 = 168.75, truncated to 168.
        lp.height = (int) (1.0f * CursorUtils.getDisplayMetrics().widthPixels * 100.0f / 640.0f);
        lp.width = CursorUtils.getDisplayMetrics().widthPixels;
        imageView.setLayoutParams(lp);

        findViewById(R.id.jiakao_image_mattress).setOnClickListener(this);

        // The container gets the same size, so the banner image fills it exactly.
        ViewGroup.LayoutParams imageContainerLp = findViewById(R.id.jiakao_banner_layout).getLayoutParams();
        imageContainerLp.height = lp.height;
        imageContainerLp.width = lp.width;
        findViewById(R.id.jiakao_banner_layout).setLayoutParams(imageContainerLp);
    }

    private void refreshAnswers() {
        renderQuestion(false);
    }

    private void setAllRadioEnabled(boolean enable) {
        for (CheckBox optionBox : optionBoxes) {
            optionBox.setEnabled(enable);
        }
    }

    /**
     * Puts the view back in its empty state before each render: video stopped, image and confirm
     * button hidden, stem cleared, every option hidden, enabled and unchecked, and analysis
     * hidden.
     */
    private void resetViews() {
        stopVideo();
        findViewById(R.id.jiakao_question_image_container).setVisibility(GONE);
        findViewById(R.id.jiakao_answer_confirm_btn).setVisibility(GONE);
        ((TextView) findViewById(R.id.jiakao_text_question)).setText("");
        resetOptions();
        hideAnalysis();
    }

    private void resetOptions() {
        int i = 0;
        for (CheckBox optionBox : optionBoxes) {
            setupOption(optionBox, i);
            optionBox.setVisibility(GONE);
            optionBox.setEnabled(true);
            optionBox.setChecked(false);
            optionBox.setSelected(false);
            i++;
        }
    }

    /**
     * The tag records whether a box already shows its neutral theme icon. TRUE skips re-theming;
     * the right, wrong and status painters set it to FALSE, so the next reset restores the neutral
     * look. Clickable is restored even when the tag returns early.
     */
    private void setupOption(CheckBox optionBox, int i) {
        ScoreConfig theme = ThemeManager.getInstance().getTheme();
        int[] radioIcons = getOptionIcons(theme);

        optionBox.setClickable(true);
        Object tag = optionBox.getTag();
        if (tag != null && (Boolean) tag) {
            return;
        }

        setCompoundIcon(optionBox, radioIcons[i]);
        optionBox.setTextColor(theme.getSingleCount());
        optionBox.setTag(Boolean.TRUE);
    }

    /**
     * Neutral icon for each option position, taken from these theme getters as drawable ids; seven
     * entries, one for each radio id handled in onClick.
     */
    private int[] getOptionIcons(ScoreConfig theme) {
        return new int[]{theme.getTotalTime(), theme.getChapterCount(), theme.getPracticeLimit(),
                theme.getPkRoundCount(), theme.getPkTimeLimit(), theme.getPkQuestionCount(),
                theme.getNormalTimeLimit()};
    }

    private void setRadioButtonRight(CheckBox radioButton) {
        if (radioButton != null) {
            ScoreConfig theme = ThemeManager.getInstance().getTheme();
            radioButton.setTag(Boolean.FALSE);
            setCompoundIcon(radioButton, theme.getRealExamCount());
            radioButton.setTextColor(getResources().getColor(theme.getMultiCount()));
        }
    }

    /**
     * Paints the per-position status icon for correct options the user missed on option type 2; i
     * must be below seven.
     */
    private void setRadioButtonIcon(CheckBox radioButton, int i) {
        if (radioButton != null) {
            ScoreConfig theme = ThemeManager.getInstance().getTheme();
            int[] statusDrawable = {theme.getPkScore(), theme.getPkBonus(), theme.getPkPenalty(),
                    theme.getIntelligentScore(), theme.getIntelligentBonus(),
                    theme.getIntelligentPenalty(), theme.getNormalBonus()};
            radioButton.setTag(Boolean.FALSE);
            setCompoundIcon(radioButton, statusDrawable[i]);
            radioButton.setTextColor(getResources().getColor(theme.getMultiCount()));
        }
    }

    private void setRadioButtonError(CheckBox radioButton) {
        if (radioButton != null) {
            ScoreConfig theme = ThemeManager.getInstance().getTheme();
            radioButton.setTag(Boolean.FALSE);
            setCompoundIcon(radioButton, theme.getRealExamTime());
            radioButton.setTextColor(getResources().getColor(theme.getJudgeCount()));
        }
    }

    private void setCompoundIcon(CheckBox optionBox, int drawableRes) {
        if (optionBox != null) {
            optionBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
        }
    }

    private void setSelectedAll(List<CheckBox> answer, boolean selected) {
        for (CheckBox optionBox : answer) {
            optionBox.setSelected(selected);
        }
    }

    /**
     * Driven by a CountedTitle event, and any checked box is cleared first. stat true reveals the
     * correct options (selected state, plus right icons when unanswered) and opens the analysis.
     * false undoes that: analysis is hidden unless an answered question was wrong, and unanswered
     * questions get the neutral theme back.
     */
    private void showAnswer(boolean stat, boolean success) {
        uncheckOthers(null);
        List<CheckBox> checkedOptions = getSelectedBoxes(question.getAnswerIndex());

        if (stat) {
            findViewById(R.id.jiakao_answer_confirm_btn).setVisibility(GONE);
            onPanelShown();
            setSelectedAll(checkedOptions, true);
            if (!question.isAnswered()) {
                setRadiosRight(checkedOptions);
            }
        } else {
            // Analysis stays open for an answered, wrong question, because renderQuestion shows it
            // in that case too.
            if (!question.isAnswered() || question.getAnswerIndex() == question.getPosition()) {
                hideAnalysis();
            }
            // Option type 2 needs the confirm button while unanswered, matching renderQuestion.
            if (!question.isAnswered() && question.getOptionType() == 2) {
                findViewById(R.id.jiakao_answer_confirm_btn).setVisibility(VISIBLE);
            }
            setSelectedAll(checkedOptions, false);
            if (!question.isAnswered()) {
                applyTheme(ThemeManager.getInstance().getTheme());
            }
        }
    }

    /**
     * Only swaps icons and clears the tag; text colour is left unchanged, unlike
     * setRadioButtonRight.
     */
    private void setRadiosRight(List<CheckBox> checkedOptions) {
        ScoreConfig theme = ThemeManager.getInstance().getTheme();
        for (CheckBox compoundButton : checkedOptions) {
            setCompoundIcon(compoundButton, theme.getRealExamCount());
            compoundButton.setTag(Boolean.FALSE);
        }
    }

    /**
     * Options are re-enabled unless the question is answered outside review mode, which keeps an
     * answered question locked.
     */
    private void hideAnalysis() {
        if (question == null || !question.isAnswered() || reviewMode) {
            setAllRadioEnabled(true);
        }
        findViewById(R.id.jiakao_question_detail_layout).setVisibility(GONE);
    }

    private void onPanelShown() {
        findViewById(R.id.jiakao_question_detail_layout).setVisibility(VISIBLE);
    }

    public boolean isAnalysisVisible() {
        return findViewById(R.id.jiakao_question_detail_layout).getVisibility() == VISIBLE;
    }

    public Question getQuestion() {
        return question;
    }

    public void setPracticeId(String practiceId) {
        this.practiceId = practiceId;
    }

    public void bindQuestion(Question question, boolean showAll) {
        this.question = question;
        renderQuestion(showAll);
        updateReselectState();
    }

    public void setVipPractice(boolean vipMode) {
        this.vipPractice = vipMode;
    }

    /**
     * Locks the options when a non-type-2 question already has a saved selection (position
     * non-zero) or a type-2 question is answered; otherwise unlocks them. Example: a type-1
     * question with position 32 (option 1) stays locked after rebinding.
     */
    private void updateReselectState() {
        if (!reselectAllowed) {
            return;
        }
        if (question.getPosition() != 0 && question.getOptionType() != 2) {
            setCurrentPanelCanReselect(false);
        } else if (question.getOptionType() == 2 && question.isAnswered()) {
            setCurrentPanelCanReselect(false);
        } else {
            setCurrentPanelCanReselect(true);
        }
    }

    /**
     * Checks each box whose bit is set in the saved position; for example, position 80 (16 + 64)
     * checks options 0 and 2. Nothing is unchecked here, because resetOptions has already cleared
     * every box.
     */
    private void restoreSelection() {
        int selectedIndex = question.getPosition();
        for (int i = 0; i < optionBoxes.size(); i++) {
            if ((selectedIndex & (1 << (4 + i))) != 0) {
                optionBoxes.get(i).setChecked(true);
            }
        }
    }

    /**
     * Paints only the boxes in the union of the selection mask and the answer mask. Chosen and
     * right gets the right icon. Right but missed gets the right icon, or for option type 2 the
     * judge colour plus a status icon. Chosen but wrong gets the error icon. Returns true only
     * when both masks are equal. Example: answer 48 (options 0 and 1) and position 16 give option
     * 0 right, option 1 missed, and a result of false.
     */
    private boolean showAnswerResult() {
        boolean isAnswerCorrect = question.getPosition() == question.getAnswerIndex();
        int maskAnswer = question.getPosition() | question.getAnswerIndex();
        for (int i = 0; i < optionBoxes.size(); i++) {
            CheckBox optionBox = optionBoxes.get(i);
            if ((maskAnswer & (1 << (4 + i))) != 0) {
                boolean isRight = (question.getAnswerIndex() & (1 << (4 + i))) != 0;
                boolean isSelected = (question.getPosition() & (1 << (4 + i))) != 0;
                if (isRight && isSelected) {
                    setRadioButtonRight(optionBox);
                } else if (isRight) {
                    if (question.getOptionType() == 2) {
                        ScoreConfig theme = ThemeManager.getInstance().getTheme();
                        if (optionBox != null) {
                            optionBox.setTextColor(getResources().getColor(theme.getJudgeCount()));
                        }
                        setRadioButtonIcon(optionBox, i);
                    } else {
                        setRadioButtonRight(optionBox);
                    }
                } else {
                    setRadioButtonError(optionBox);
                }
            }
        }
        return isAnswerCorrect;
    }

    /**
     * resetViews must run first so no state from the previous question leaks in; an empty stem
     * ends rendering with only the failure text shown.
     */
    private void renderQuestion(boolean showAll) {
        resetViews();
        if (question == null) return;
        if (!setStemText()) return;

        // Media type 1 is a local image and 2 a video; any other value shows neither.
        if (question.getMediaType() == 1) {
            showImage();
        } else if (question.getMediaType() == 2) {
            setupVideo();
        }

        setOptionTexts();
        applyOptionState(showAll);
        if (!question.isAnswered() && question.getOptionType() == 2) {
            findViewById(R.id.jiakao_answer_confirm_btn).setVisibility(VISIBLE);
        }

        if (StringUtils.isNotEmpty(question.getExplanation())) {
            ((TextView) findViewById(R.id.jiakao_text_detail)).setText(stripHtml(question.getExplanation()));
            findViewById(R.id.jiakao_text_detail).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.jiakao_text_detail).setVisibility(GONE);
        }

        // Analysis is shown when showAll is set, when an answered question is wrong, or in review
        // mode once answered; otherwise it stays hidden as resetViews left it.
        if (!showAll
                && (!question.isAnswered() || question.getPosition() == question.getAnswerIndex())
                && (!reviewMode || !question.isAnswered())) {
            if (!question.isAnswered()) {
                hideAnalysis();
            }
        } else {
            onPanelShown();
        }
    }

    /**
     * Returns false when the question has no text, so renderQuestion can stop before laying out
     * media and options.
     */
    private boolean setStemText() {
        String title = question.getQuestionText();
        // 题干
        TextView questionLabel = (TextView) findViewById(R.id.jiakao_text_question);
        if (TextUtils.isEmpty(title)) {
            questionLabel.setText(getResources().getString(R.string.jiakao_practice_text_load_question_failed));
            return false;
        }
        questionLabel.setText(buildStemText(questionLabel));
        return true;
    }

    /**
     * Package-private so the image retry path can call it again; each call reuses displayOptions,
     * whose sample size QuestionImageListener raises after failures.
     */
    final void showImage() {
        try {
            initDisplayOptions();

            ImageView imgView = (ImageView) findViewById(R.id.jiakao_question_image);
            int[] imageSize = JApplication.getInstance().getQuestionImageSize(question);
            int imageWidth = imageSize[0];
            int imageHeight = imageSize[1];

            float factor;
            // Wide images (ratio above 1.2) are fitted to 293 dp wide and all others to 200 dp
            // tall. Example: 600x300 has ratio 2.0, so factor = dpToPx(293) / 600 and the height
            // comes out at half the width.
            if (imageWidth > imageHeight && imageWidth * 1.0f / imageHeight > 1.2) {
                factor = AppHelper.dpToPx(293) * 1.0f / imageWidth;
            } else {
                factor = AppHelper.dpToPx(200) / imageHeight;
            }

            findViewById(R.id.jiakao_question_image_container).setVisibility(View.VISIBLE);

            // The frame and the ImageView both get the scaled size before loading, so the layout
            // does not jump when the bitmap arrives.
            ViewGroup.LayoutParams params = findViewById(R.id.jiakao_question_image_layout).getLayoutParams();
            params.height = (int) (imageHeight * factor);
            params.width = (int) (imageWidth * factor);
            findViewById(R.id.jiakao_question_image_layout).setLayoutParams(params);

            ViewGroup.LayoutParams params2 = imgView.getLayoutParams();
            params2.height = (int) (imageHeight * factor);
            params2.width = (int) (imageWidth * factor);
            imgView.setLayoutParams(params2);

            // The media path is loaded as a file URI, and the listener reports failures back to
            // this view so it can retry.
            ImageLoaderUtils.getImageLoader().displayImage(
                    ImageDownloader.Scheme.FILE.wrap(question.getMediaPath()),
                    imgView,
                    displayOptions,
                    new QuestionImageListener(this));
            imgView.setVisibility(View.VISIBLE);
            imgView.setOnClickListener(this);
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        }
    }

    /**
     * Detaches the drawable before recycling its bitmap, so the view never draws a recycled
     * bitmap; a drawable that is not a BitmapDrawable throws, and that is only logged.
     */
    public void recycleImage() {
        try {
            ImageView imgView = (ImageView) findViewById(R.id.jiakao_question_image);
            BitmapDrawable imageDrawable = (BitmapDrawable) imgView.getDrawable();
            if (imageDrawable != null) {
                imgView.setImageDrawable(null);
                imageDrawable.getBitmap().recycle();
            }
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        }
    }

    /**
     * Created once per view with memory and disk caching off and RGB_565 bitmaps. The three equal
     * 160 densities mean the decoder applies no density scaling, so only inSampleSize changes the
     * decoded size.
     */
    private void initDisplayOptions() {
        if (displayOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(false);
            builder.cacheOnDisk(false); // no disk cache for image
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            displayOptions = builder.build();
            displayOptions.getDecodingOptions().inDensity = 160;
            displayOptions.getDecodingOptions().inTargetDensity = 160;
            displayOptions.getDecodingOptions().inScreenDensity = 160;
        }
    }

    /**
     * Only wires the listeners; playback starts later through scheduleVideoStart or resumeVideo,
     * and on completion it restarts through VideoRestartTask.
     */
    private void setupVideo() {
        ((ImageView) findViewById(R.id.jiakao_question_image)).setVisibility(View.GONE);
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnErrorListener(new VideoErrorListener(this));
    }

    /**
     * Fills boxes in order up to the first empty option text; later boxes stay hidden, as
     * resetOptions left them.
     */
    private void setOptionTexts() {
        for (int i = 0; i < question.getOptions().length; i++) {
            String option = question.getOptions()[i];
            if (StringUtils.isEmpty(option)) {
                break;
            }
            CheckBox optionBox = optionBoxes.get(i);
            if (optionBox != null) {
                optionBox.setText(option);
                optionBox.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * An answered question is locked and shows its result. Otherwise showAll or a debug build
     * reveals the correct boxes, and in every other case the saved selection is restored.
     */
    private void applyOptionState(boolean showAll) {
        if (question.isAnswered()) {
            setAllRadioEnabled(false);
            showAnswerResult();
            return;
        }
        if (showAll || TaskExecutor.isDebug()) {
            setRadiosRight(getSelectedBoxes(question.getAnswerIndex()));
        } else {
            restoreSelection();
        }
    }

    private String stripHtml(String s) {
        String stripedText = Html.fromHtml(s).toString();
        try {
            // html转换会在最后！自动添加多余的换行，这里先取出，再加到TextView
            int cutIndex = stripedText.length() - 1;
            // Char 10 is a newline. Example: "a" followed by two newlines ends with cutIndex 0 and
            // becomes "a"; a string of only newlines becomes empty.
            while (cutIndex >= 0 && stripedText.charAt(cutIndex) == 10) {
                cutIndex--;
            }
            stripedText = stripedText.substring(0, cutIndex + 1);
        } catch (Exception e) {
            LogUtils.logException("默认替换", e);
        }
        return stripedText;
    }

    /**
     * When AppHelper.isEnabled is true, the text gets a two-character prefix. Its first character
     * is covered by a TextAlignedImageSpan showing the option-type symbol, which is given the
     * target TextView and 4 dp in pixels. Otherwise the plain text is returned.
     */
    private CharSequence buildStemText(TextView extendText) {
        CharSequence text;
        if (TextUtils.isEmpty(question.getQuestionText())) {
            text = getResources().getString(R.string.jiakao_practice_text_load_question_failed);
        } else {
            if (!AppHelper.isEnabled()) {
                text = question.getQuestionText();
            } else {
                String prefix = "x ";
                String src = prefix + question.getQuestionText();
                SpannableStringBuilder strSpan = new SpannableStringBuilder(src);
                text = strSpan;
                Drawable drawable = getResources().getDrawable(getContentDrawableId());
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                strSpan.setSpan(
                        new TextAlignedImageSpan(
                                drawable,
                                extendText,
                                (int) TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        4,
                                        CursorUtils.getDisplayMetrics())),
                        0, 1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    /**
     * The option type indexes the rows, so it must be 0, 1 or 2; the theme's isEnabled picks the
     * second column, else the first.
     */
    private int getContentDrawableId() {
        int drawableId = question.getOptionType();
        int[][] drawableIdMap = {
                {R.drawable.jiakao_question_symbol_judge_night,
                        R.drawable.jiakao_question_symbol_judge},
                {R.drawable.jiakao_question_symbol_single_night,
                        R.drawable.jiakao_question_symbol_single},
                {R.drawable.jiakao_question_symbol_multiple_night,
                        R.drawable.jiakao_question_symbol_multiple}
        };
        return ThemeManager.getInstance().getTheme().isEnabled() ? drawableIdMap[drawableId][1] :
                drawableIdMap[drawableId][0];
    }

    /**
     * Maps a bit mask to boxes: bit 4 + i selects box i, so 48 yields boxes 0 and 1.
     */
    private List<CheckBox> getSelectedBoxes(int checked) {
        List<CheckBox> selectedBoxes = new ArrayList<>();
        for (int i = 0; i < optionBoxes.size(); i++) {
            if ((checked & (1 << (4 + i))) != 0) {
                selectedBoxes.add(optionBoxes.get(i));
            }
        }
        return selectedBoxes;
    }

    /**
     * Hides the still-frame cover left by pauseVideoWithFrame before showing and starting the
     * video.
     */
    final void startVideo() {
        findViewById(R.id.jiakao_video_cover_view).setVisibility(GONE);
        videoView.setVisibility(VISIBLE);
        videoContainer.setVisibility(VISIBLE);
        videoView.start();
    }

    /**
     * For a non-video question any playback is stopped instead, so a reused view does not keep
     * playing.
     */
    public void scheduleVideoStart() {
        if (question != null && question.getMediaType() == 2) {
            TaskExecutor.postDelayed(new VideoPrepareTask(this), 400L);
        } else {
            stopVideo();
        }
    }

    /**
     * Resumes only a video paused by pauseVideoWithFrame (cover visible), and only when no drag is
     * in progress.
     */
    public void resumeVideo() {
        if (question != null
                && question.getMediaType() == 2
                && findViewById(R.id.jiakao_video_cover_view).getVisibility() == VISIBLE
                && !dragging) {

            startVideo();
        }
    }

    /**
     * Schedules VideoActionTask only when a video is playing or its container is visible.
     */
    public void postVideoReset(long millis) {
        if (videoView.isPlaying() || videoContainer.getVisibility() == VISIBLE) {
            VideoActionTask task = new VideoActionTask(this);
            TaskExecutor.postDelayed(task, millis);
        }
    }

    /**
     * Also called from resetViews, so every render begins with playback stopped.
     */
    final void stopVideo() {
        videoContainer.setVisibility(GONE);
        videoView.setVisibility(GONE);
        videoView.seekTo(0); // 将视频置于00:00
        videoView.stopPlayback();
    }

    /**
     * Pauses playback and replaces the video with a cover bitmap from the sync frame nearest time
     * 0, sized to the video view's measured size; the retriever is released in finally whether or
     * not reading succeeds.
     */
    public void pauseVideoWithFrame() {
        if (question != null
                && question.getMediaType() == 2
                && videoView.isPlaying()) {
            videoView.pause();
            videoView.setVisibility(GONE);

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Bitmap bitmap;
            try {
                retriever.setDataSource(question.getMediaPath());
                bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    LogUtils.logException("默认替换", e);
                }
            }

            ImageView coverImageView = (ImageView) findViewById(R.id.jiakao_video_cover_view);
            ViewGroup.LayoutParams params = coverImageView.getLayoutParams();
            params.height = videoView.getMeasuredHeight();
            params.width = videoView.getMeasuredWidth();
            coverImageView.setLayoutParams(params);
            coverImageView.setVisibility(VISIBLE);
            coverImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Encodes the checked boxes as the position mask: box i sets bit 4 + i, so boxes 0 and 2 give
     * 16 + 64 = 80, and nothing checked gives 0.
     */
    private void saveSelection() {
        int selectedIndex = 0;
        for (int i = 0; i < optionBoxes.size(); i++) {
            int bitScope = 4;
            int offset = bitScope + i;
            CheckBox optionBox = optionBoxes.get(i);
            if (optionBox != null) {
                if (optionBox.isChecked()) {
                    selectedIndex |= 1 << offset;
                }
            }
        }
        question.setPosition(selectedIndex);
    }

    /**
     * Confirm-button path for option type 2. Fewer than two checked options show a toast and leave
     * the options editable. Otherwise the result is painted and, outside review mode, recorded; a
     * wrong answer is also bookmarked and opens the analysis. The callback then learns whether
     * this was the first submission.
     */
    private void submitAnswer() {
        List<CheckBox> checkedOptions = getSelectedBoxes(question.getPosition());
        int checkedCount = checkedOptions.size();
        if (checkedCount < 2) {
            ToastUtils.showToast(getResources().getString(R.string.jiakao_practice_text_choose_two_at_least));
            setCurrentPanelCanReselect(true);
        } else {
            boolean isRight = showAnswerResult();
            if (!reviewMode) {
                if (!isRight) {
                    question.setBookmarked(true);
                    PracticeRecordDao.markWrong(question.getQuestionId(), question.getChapterId(), true);
                    onPanelShown();
                } else {
                    PracticeRecordDao.markRight(question.getQuestionId(), question.getChapterId(), true);
                }
            } else {
                onPanelShown();
            }
            findViewById(R.id.jiakao_answer_confirm_btn).setVisibility(GONE);
            // Read before setAnswered, so a resubmission reports false.
            boolean firstSubmit = !question.isAnswered();
            question.setAnswered(true);
            if (listener != null) {
                listener.onResult(this, firstSubmit);
            }
        }
    }

    /**
     * Used outside review mode. Type 2 only saves the selection and waits for the confirm button.
     * Other types keep just the clicked box and judge it at once. They write the result to
     * PracticeRecordDao and PracticeStatisticsManager, then lock the options.
     */
    private void handleSingleChoice(View source) {
        if (question.getOptionType() == 2) {
            saveSelection();
        } else {
            uncheckOthers(source);

            saveSelection();
            if (!showAnswerResult()) {
                question.setBookmarked(true);
                PracticeRecordDao.markWrong(question.getQuestionId(), question.getChapterId(), true);
                PracticeStatisticsManager.getInstance().addRecord(
                        new PracticeRecord(question.getQuestionId(), QuestionType.Practice, QuestionStatus.Error));
                onPanelShown();
            } else {
                PracticeRecordDao.markRight(question.getQuestionId(), question.getChapterId(), true);
                PracticeStatisticsManager.getInstance().addRecord(
                        new PracticeRecord(question.getQuestionId(), QuestionType.Practice, QuestionStatus.Right));

                if (findViewById(R.id.jiakao_question_detail_layout).getVisibility() == VISIBLE) {
                    onPanelShown();
                }
            }
            setAllRadioEnabled(false);
            boolean firstSubmit = !question.isAnswered();
            question.setAnswered(true);
            if (listener != null) {
                listener.onResult(this, firstSubmit);
            }
        }
    }

    /**
     * Review-mode handler: judges like handleSingleChoice but records nothing, always opens the
     * analysis and leaves the options enabled.
     */
    private void handleMultiChoice(View source) {
        if (question.getOptionType() == 2) {
            saveSelection();
        } else {
            uncheckOthers(source);

            saveSelection();
            showAnswerResult();
            onPanelShown();
            boolean firstSubmit = !question.isAnswered();
            question.setAnswered(true);
            if (listener != null) {
                listener.onResult(this, firstSubmit);
            }
        }
        LogUtils.log("SampleDev",
                "question.label=" + question.getSelectedOption() + ",selectedIndex=" + question.getPosition() + ",this="
                        + this);
    }

    /**
     * Passing null unchecks every box.
     */
    private void uncheckOthers(View source) {
        for (CheckBox optionBox : optionBoxes) {
            if (optionBox != source) {
                optionBox.setChecked(false);
            }
        }
    }

    public void setCurrentPanelCanReselect(boolean enable) {
        setAllRadioEnabled(enable);
    }

    @Override
    public void onClick(View view) {
        // The image view's listener is set in showImage, the option boxes' in findOptionBoxes and
        // the confirm button's in initViews.
        switch (view.getId()) {
            case R.id.jiakao_question_image:
                AppHelper.showImageDialog((Activity) getContext(),
                        JApplication.getInstance().loadQuestionImage(question),
                        settings.isNightStyle());
                break;

            case R.id.jiakao_radio_0:
            case R.id.jiakao_radio_1:
            case R.id.jiakao_radio_2:
            case R.id.jiakao_radio_3:
            case R.id.jiakao_radio_4:
            case R.id.jiakao_radio_5:
            case R.id.jiakao_radio_6:
                if (reviewMode) {
                    handleMultiChoice(view);
                } else {
                    handleSingleChoice(view);
                }
                break;

            case R.id.jiakao_answer_confirm_btn:
                submitAnswer();
                break;
        }
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public void onEvent(ModelLambda event) {
        updateState();
    }

    /**
     * Acts only when this view has a question with text and the event title equals practiceId;
     * getChecked decides whether the answer is revealed or hidden.
     */
    public void onEvent(CountedTitle event) {
        if (question != null && !TextUtils.isEmpty(question.getQuestionText()) &&
                practiceId != null) {
            if (practiceId.equals(event.getTitle())) {
                showAnswer(event.getChecked(), event.getCount() == question.getQuestionId());
            }
        }
    }

    /**
     * Re-renders without showAll, rebuilding every view from the current question state.
     */
    public void onEvent(ModelAlpha event) {
        refreshAnswers();
    }
}
