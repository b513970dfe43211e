/*
 * Draws a progress track whose filled part and thumb grow from the left, animated by a Scroller
 * that computeScroll advances each frame. Before the first layout, setProgress only stores the
 * value; GlobalLayoutScrollListener then posts run, which replays it once sizes are known. A step
 * of exactly one uses mode 0, where the end icon slides and the thumb image changes near the end;
 * any other change uses mode 1, which animates the filled width.
 */
package cn.callalin.android.jiakao.uygur.common.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class ProgressSlideLayout extends RelativeLayout implements Runnable {

	private int maxProgress = 100;
	private Scroller scroller;
	private ThemeDrawables theme;
	private View progressView;
	private View backgroundView;

	/**
	 * -1 before any animation, 0 for the end-icon slide and 1 for a width change; computeScroll
	 * branches on it.
	 */
	private int scrollMode = -1;
	int progress;
	private ImageView thumbView;
	private ImageView endIconView;
	private int thumbWidth;
	private int thumbHeight;
	boolean firstLayout = true;

	public ProgressSlideLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		setBackgroundColor(Color.TRANSPARENT);
		theme = ThemeDrawables.create(false);
		scroller = new Scroller(getContext(), new DecelerateInterpolator());
		createBackgroundView();
		// This must run before createProgressView, which sizes the filled view from thumbWidth and
		// thumbHeight.
		createThumbViews();
		createProgressView();
		getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutScrollListener(this));
	}

	private void createBackgroundView() {
		backgroundView = new View(getContext());
		backgroundView.setBackgroundResource(theme.backgroundRes);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_VERTICAL, -1);
		addView(backgroundView, lp);
	}

	private void createProgressView() {
		progressView = new View(getContext());
		progressView.setBackgroundResource(theme.trackBackgroundRes);
		LayoutParams lp = new LayoutParams(thumbWidth, (int) (thumbHeight * 0.2f));
		lp.addRule(CENTER_VERTICAL, -1);
		addView(progressView, lp);
	}

	private void createThumbViews() {
		thumbView = new ImageView(getContext());
		thumbView.setImageResource(theme.thumbRes);
		thumbView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int thumbOrgWidth = thumbView.getMeasuredWidth();
		thumbHeight = thumbView.getMeasuredHeight();
		// The thumb is measured with UNSPECIFIED specs to get the image's own size, and thumbWidth
		// is 32% of that width: 100px gives 32.
		thumbWidth = (int) (thumbOrgWidth * 0.32f);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_VERTICAL, -1);
		addView(thumbView, lp);

		endIconView = new ImageView(getContext());
		endIconView.setVisibility(INVISIBLE);
		endIconView.setImageResource(theme.endIconRes);
		LayoutParams endIconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		endIconLp.addRule(CENTER_VERTICAL, -1);
		endIconLp.addRule(ALIGN_PARENT_RIGHT, -1);
		addView(endIconView, endIconLp);
	}

	public void setMaxProgress(int maxProgress) {
		if (this.maxProgress != maxProgress) {
			this.maxProgress = maxProgress;
			// Re-applies the stored progress so it is clamped to the new maximum and redrawn.
			if (progress > 0) {
				setProgress(progress);
			}
		}
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		// Clamps to 0..maxProgress: with a maximum of 100, 150 becomes 100 and -5 becomes 0.
		progress = Math.max(0, Math.min(maxProgress, progress));
		if (firstLayout) {
			this.progress = progress;
		} else {
			if ((progress - this.progress) == 1) {
				this.scrollMode = 0;

				// Signed gap between the thumb's right edge and the end icon's left edge; it is
				// negative while the thumb is left of the icon.
				int distance = (int) (thumbView.getRight() + thumbView.getTranslationX() - (getMeasuredWidth() - endIconView.getMeasuredWidth()));
				endIconView.setVisibility(VISIBLE);
				if (distance < 0) {
					scroller.startScroll(0, 0, distance, 0, 500);
				} else {
					distance = distance - endIconView.getMeasuredWidth();
					// The icon starts shifted right by its own width and ends at the original gap:
					// an icon width of 40 and a gap of 10 scroll from 40 to 10 in 400ms.
					scroller.startScroll(endIconView.getMeasuredWidth(), 0, distance, 0, 400);
				}
			} else {
				this.scrollMode = 1;
				int distance = progressToX(progress) - progressView.getMeasuredWidth();
				scroller.startScroll(progressView.getMeasuredWidth(), 0, distance, 0, 500);
			}

			this.progress = progress;
			ViewCompat.postInvalidateOnAnimation(this);
		}

	}

	private int progressToX(int progress) {
		// The track span leaves one thumb width on each side and is offset by one thumb width. A
		// width of 500, thumbWidth 32 and progress 50 of 100 give 436 × 0.5 + 32 = 250.
		int progressWidth = getMeasuredWidth() - thumbWidth * 2;
		float progressPercent = 1f * progress / maxProgress;
		return (int) (progressWidth * progressPercent) + thumbWidth;
	}

	@Override
	public void computeScroll() {
		// Once the scroll ends, mode 0 snaps the filled width to the target and returns the icon
		// and the thumb image to their resting state.
		if (scroller.isFinished() || !scroller.computeScrollOffset()) {
			if (scrollMode == 0) {
				setProgressWidth(progressToX(progress));
				endIconView.setVisibility(INVISIBLE);
				endIconView.setTranslationX(0);
				endIconView.setAlpha(1f);
				thumbView.setImageResource(theme.thumbRes);
			}
			return;
		}

		if (scrollMode == 0) {
			endIconView.setTranslationX(scroller.getCurrX());
			// Fraction of the slide done. Past 0.95 the icon fades (p 0.96 gives alpha 0.34), and
			// past 0.98 alpha drops to about 0.11 at p 0.99 and the thumb shows its end image.
			float p = scroller.getCurrX() * 1.0f / scroller.getFinalX();
			if (p > 0.95) {
				endIconView.setAlpha((1 - p) + 0.3f);
				if (p > 0.98) {
					endIconView.setAlpha((1 - p) + 0.1f);
					thumbView.setImageResource(theme.thumbEndRes);
				}
			}
		} else if (scrollMode == 1) {
			setProgressWidth(scroller.getCurrX());
		}

		ViewCompat.postInvalidateOnAnimation(this);
	}

	private void setProgressWidth(int x) {
		ViewGroup.LayoutParams lp = progressView.getLayoutParams();
		if (lp.width == x) {
			return;
		}
		lp.width = x;
		// The thumb's left edge follows the end of the filled part: a width of 250 and thumbWidth
		// 32 give a translation of 218, floored at 0.
		thumbView.setTranslationX(Math.max(0, lp.width - thumbWidth));
		progressView.setLayoutParams(lp);
	}

	@Override
	public void run() {
		// After the first layout the step here is 0, so this takes mode 1 and animates the width
		// to the stored progress.
		setProgress(this.progress);
	}
}
