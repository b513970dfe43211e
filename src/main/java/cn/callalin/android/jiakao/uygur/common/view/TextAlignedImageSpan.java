/*
 * Draws an ImageSpan's image centred vertically between the line's top and bottom and raised 5px.
 * When the TextView has exactly one line, the bottom is pushed down by singleLineOffset.
 */
package cn.callalin.android.jiakao.uygur.common.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.widget.TextView;

/**
 * Image Span 独占一行问题的优化类
 * 
 * @see ImageSpan#draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
 *      int y, int bottom, Paint paint)
 */
public class TextAlignedImageSpan extends ImageSpan {

	private TextView textView;
	private Rect textBounds = new Rect();
	private int singleLineOffset;

	public TextAlignedImageSpan(Drawable d, TextView tv, int singleLineOffset) {
		super(d);
		this.textView = tv;
		this.singleLineOffset = singleLineOffset;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
			int y, int bottom, Paint paint) {

		paint.getTextBounds(text.toString(), 0, text.length(), textBounds);
		Drawable b = getDrawable();
		int singleLineY = bottom;
		if (textView.getLineCount() == 1) {
			singleLineY = bottom + singleLineOffset;
		}
		canvas.save();
		// With top 0, bottom 60 and an image bottom of 40, this gives (60-40)/2 - 5 = 5. With one
		// line and an offset of 10, it gives (70-40)/2 - 5 = 10.
		int transY = ((singleLineY - top) - b.getBounds().bottom) / 2 + top - 5;
		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}
}
