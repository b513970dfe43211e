/*
 * Draws a vertical column of index letters and reports which letter a finger is over.
 * setLetterIdxData replaces the letters and resizes letterPositions. onDraw spreads the letters
 * evenly between paddingTop and paddingBottom, highlights selectedIndex and records each letter's
 * top y in letterPositions. dispatchTouchEvent maps the touch y to an index through those recorded
 * positions, so touches map correctly only after a draw has filled them. Lifting or cancelling the
 * touch clears the highlight and tells the listener the touch was released.
 */
package cn.callalin.android.selectcity.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.callalin.android.core.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class LetterIndexBar extends View {
    private OnTouchingLetterChangedListener listener;
    private List<String> letters = new ArrayList<String>();

    /**
     * Filled by onDraw with each letter's top y, and read by findLetterIndex.
     */
    private int[] letterPositions = new int[letters.size()];
    /**
     * -1 means no letter is highlighted.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();

    /**
     * Fixed pixel insets applied in onDraw; they are separate from the view's own padding.
     */
    int paddingTop = 50;
    int paddingBottom = 50;

    public LetterIndexBar(Context context) {
        super(context);
    }

    public LetterIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterIndexBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.size() == 0) return;
        int height = getHeight() - paddingTop - paddingBottom;
        int width = getWidth();
        // Integer division gives each letter an equal slot. For example, 1300 px of usable height
        // for 26 letters gives 50 px each.
        int letterHeight = height / letters.size();
        float posY = paddingTop;

        for (int i = 0; i < letters.size(); i++) {
            // The paint is reset at the end of each iteration, so colour, antialiasing and size
            // are set again for every letter.
            paint.setColor(0xff333333);
            paint.setAntiAlias(true);
            paint.setTextSize(DimenUtils.dp2px(12));
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
            }
            float posX = width / 2 - paint.measureText(letters.get(i)) / 2;
            Rect textRect = new Rect();
            // Only the first character is measured for height.
            paint.getTextBounds(letters.get(i), 0, 1, textRect);
            int textHeight = textRect.height();
            // Puts the baseline half a slot plus half the text height below the slot start. With a
            // 50 px slot and 20 px text starting at 50, the baseline is 85.
            posY = posY + (letterHeight + textHeight) / 2;
            // The glyph top, 85 - 20 = 65 in that example, becomes the letter's touch boundary.
            letterPositions[i] = (int) (posY - textHeight);
            canvas.drawText(letters.get(i), posX, posY, paint);
            // Moves to the next slot's start: 85 + (25 - 10) = 100, which is 50 + 50.
            posY = posY + (letterHeight / 2 - textHeight / 2);
            paint.reset();

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        final int selectIndex = findLetterIndex(y);
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resets the background to transparent when the touch ends.
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                selectedIndex = -1;
                invalidate();
                if (listener != null) {
                    listener.onTouchingLetterReleased();
                }
                break;
            default:
                // The listener fires only when the index changes, so moving within one letter
                // reports it once.
                if (oldSelectIndex != selectIndex) {
                    if (selectIndex >= 0 && selectIndex < letters.size()) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(letters.get(selectIndex), selectIndex);
                        }
                        selectedIndex = selectIndex;
                        invalidate();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Returns 0 for y at or above the first letter's top, and the last index for anything below
     * the last letter's top. Otherwise it returns the band [pos[i], pos[i+1]) that contains y.
     * With boundaries 65 and 115, y = 90 gives 0 and y = 120 gives 1.
     */
    private int findLetterIndex(float y) {
        for (int i = 0; i < letterPositions.length; i++) {
            int curY = letterPositions[i];
            if (y > letterPositions[0])
                if (i == letterPositions.length - 1) {
                    return i;
                } else if (y >= curY && y < letterPositions[i + 1]) {
                    return i;
                }
        }
        return 0;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }

    public void setLetterIdxData(List<String> dataLetters) {
        letters.clear();
        letters.addAll(dataLetters);
        // The positions are zero until the next draw fills them; no invalidate is called here.
        letterPositions = new int[letters.size()];
    }
}
