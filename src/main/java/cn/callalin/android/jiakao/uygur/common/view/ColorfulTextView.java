/*
 * Gives a text view one of seven background drawables, chosen from one of two sets depending on
 * which setter is called, and cycles through the set as the position grows.
 */
package cn.callalin.android.jiakao.uygur.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ColorfulTextView extends TextView {

	private static final int[] squareBackgroundIds = new int[] { 2130838065, 2130838057,
			2130838064, 2130838058, 2130838063,
			2130838059, 2130838060 };

	private static final int[] circleBackgroundIds = new int[] { 2130838068, 2130838051,
			2130838056, 2130838052, 2130838055,
			2130838053, 2130838054 };

	public ColorfulTextView(Context context, AttributeSet defStyle) {
		super(context, defStyle);
	}

	public ColorfulTextView(Context context) {
		super(context);
	}

	public void setPosition(int position) {
		// This wraps the index, so position 9 picks slot 9 % 7 = 2.
		position = position % squareBackgroundIds.length;
		setBackgroundResource(squareBackgroundIds[position]);
	}

	public void setPositionWithCircleBg(int position) {
		position = position % circleBackgroundIds.length;
		setBackgroundResource(circleBackgroundIds[position]);
	}
}
