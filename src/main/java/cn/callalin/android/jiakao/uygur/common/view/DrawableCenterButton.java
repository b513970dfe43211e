/*
 * Draws a button's text and its left or right compound drawable as one block centred horizontally,
 * by shifting the canvas before the normal Button drawing runs. The block width is the measured
 * text width plus the drawable's intrinsic width plus the compound drawable padding.
 */
package cn.callalin.android.jiakao.uygur.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class DrawableCenterButton extends Button {
	public DrawableCenterButton(Context context) {
		super(context);
	}

	public DrawableCenterButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DrawableCenterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		if (drawables != null) {
			Drawable drawableLeft = drawables[0];
			Drawable drawableRight = drawables[2];
			if (drawableLeft != null) {
				float textWidth = getPaint().measureText(getText().toString());
				int drawablePadding = getCompoundDrawablePadding();
				int drawableWidth = drawableLeft.getIntrinsicWidth();
				float bodyWidth = textWidth + drawableWidth + drawablePadding;
				if (getPaddingRight() == 0) {
					// Shrinks the content area to the block width from the left edge, so the block
					// starts at x 0 before the shift. The zero check stops this from being set
					// again on every draw.
					setPadding(0, 0, (int) (getWidth() - bodyWidth), 0);
				}
				// Shifts by half the free space: a width of 300 and a block of 120 give a 90px
				// shift.
				canvas.translate((getWidth() - bodyWidth) / 2, 0);
			}
			if (drawableRight != null) {
				float textWidth = getPaint().measureText(getText().toString());
				int drawablePadding = getCompoundDrawablePadding();
				int drawableWidth = drawableRight.getIntrinsicWidth();
				float bodyWidth = textWidth + drawableWidth + drawablePadding;
				if (getPaddingRight() == 0) {
					setPadding(0, 0, (int) (getWidth() - bodyWidth), 0);
				}
				canvas.translate((getWidth() - bodyWidth) / 2, 0);
			}
		}
		super.onDraw(canvas);
	}
}
