/*
 * A horizontal bar whose filled view grows from the left, followed by a text showing the
 * whole-number percentage. The text's width is measured once while it shows "100%" and that space
 * is reserved; the filled width is the remaining row width times progress over maxProgress.
 * onMeasure re-applies the progress whenever the measured width changes, because setProgress reads
 * getMeasuredWidth. setNightStyle recolours the text and the bar together.
 */
package cn.callalin.android.jiakao.uygur.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callalin.android.jiakao.uygur.util.AppHelper;

public class TextProgressBar extends LinearLayout {

    private int maxProgress = 100;
    private int progress = 0;
    private TextView percentText;
    private View progressView;
    /**
     * Width of the text while showing "100%", measured before layout; the bar never uses this
     * space.
     */
    private int percentTextWidth;
    private int percentTextMargin;
    /**
     * Width seen by the previous onMeasure, used to detect a resize.
     */
    private int lastMeasuredWidth;
    private boolean nightStyle;

    public TextProgressBar(Context context) {
        super(context);
        setupViews();
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    public void setNightStyle(boolean nightStyle) {
        if (this.nightStyle == nightStyle) {
            return;
        }

        this.nightStyle = nightStyle;

        // Both the text and the bar take the same colour, one resource colour for night and
        // another for day.
        int color = nightStyle ? resolveColor(2131492992) : resolveColor(2131492991);
        percentText.setTextColor(color);
        progressView.setBackgroundColor(color);
    }

    public void setProgress(int progress) {
        // Values above maxProgress are capped, so 120 of 100 shows 100%.
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        this.progress = progress;

        // With a width of 300, a text width of 40 and a margin of 4, 256px remain; progress 50 of
        // 100 gives a 128px bar.
        int layoutWidth = getMeasuredWidth() - percentTextWidth - percentTextMargin;
        float percent = 1f * progress / maxProgress;

        ViewGroup.LayoutParams params = progressView.getLayoutParams();
        params.width = (int) (layoutWidth * percent);
        progressView.setLayoutParams(params);

        // The percentage is truncated, not rounded: 2 of 3 shows 66%.
        percentText.setText(String.format("%d%%", (int)(percent * 100)));
    }

    private void setupViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getCurrentDisplayMetrics()));
        createPercentText();
        createProgressView();

        // add views
        addView(progressView, new ViewGroup.LayoutParams(100, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getCurrentDisplayMetrics())));

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The margin is stored as well, so setProgress can subtract it together with the text
        // width.
        percentTextMargin = lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getCurrentDisplayMetrics());
        addView(percentText, lp);
    }

    private void createPercentText() {
        percentText = new TextView(getContext());

        if (!AppHelper.isEnabled()) {
            percentText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        percentText.setText("100%");
        percentText.setPadding((int) AppHelper.dpToPx(5), 0, 0, 0);
        percentText.setGravity(Gravity.CENTER_VERTICAL);
        percentText.setTextColor(resolveColor(2131492991));
        percentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        // The text is measured while showing "100%" plus its 5dp left padding, so the widest label
        // fits the reserved width. The row's minimum height becomes the text height.
        percentText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        percentTextWidth = percentText.getMeasuredWidth();
        setMinimumHeight(percentText.getMeasuredHeight());
    }

    private void createProgressView() {
        progressView = new View(getContext());

        if (!AppHelper.isEnabled()) {
            progressView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        progressView.setBackgroundColor(resolveColor(2131492991));
    }

    private DisplayMetrics getCurrentDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wn = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Metrics come from the default display and are used to convert dp sizes during setup in
        // the constructor.
        wn.getDefaultDisplay().getMetrics(metrics);

        return metrics;
    }

    private int resolveColor(int id) {
        return getResources().getColor(id);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (lastMeasuredWidth != getMeasuredWidth()) {
            // Re-applies a non-zero progress after a resize, so a value set before the first
            // measure is recomputed with the real width.
            if (progress != 0) {
                setProgress(progress);
            }
        }

        lastMeasuredWidth = getMeasuredWidth();
    }
}
