package cn.callalin.android.message.friend.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical bar of index letters. Touching or sliding over it reports the letter under the finger
 * each time it changes; lifting the finger clears it.
 */
public class IndexView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] indexes = new String[0];
    private String[] labels;
    private OnIndexChangedListener listener;
    private int maxTextSize = 32;
    private float indexMargin;
    private int currentIndex = -1;

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * labels, when given, are drawn in place of the indexes; the listener always gets the index.
     */
    public void setIndexes(String[] indexes, String[] labels) {
        this.indexes = indexes == null ? new String[0] : indexes;
        this.labels = labels;
        currentIndex = -1;
        invalidate();
    }

    public void setOnIndexChangedListener(OnIndexChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Largest letter size in px; letters shrink to fit a short bar.
     */
    public void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
        invalidate();
    }

    /**
     * Space in px kept free above the first and below the last letter.
     */
    public void setIndexMargin(float indexMargin) {
        this.indexMargin = indexMargin;
        invalidate();
    }

    private float cellHeight() {
        return indexes.length == 0 ? 0 : (getHeight() - 2 * indexMargin) / indexes.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellHeight();
        paint.setTextSize(Math.min(maxTextSize, cell * 0.8f));
        for (int i = 0; i < indexes.length; i++) {
            String text = labels != null && i < labels.length ? labels[i] : indexes[i];
            canvas.drawText(text, getWidth() / 2f, indexMargin + cell * (i + 1) - cell * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float cell = cellHeight();
                if (cell <= 0) {
                    return true;
                }
                int index = (int) ((event.getY() - indexMargin) / cell);
                index = Math.max(0, Math.min(indexes.length - 1, index));
                if (index != currentIndex) {
                    currentIndex = index;
                    if (listener != null) {
                        listener.onIndexChanged(indexes[index]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentIndex = -1;
                if (listener != null) {
                    listener.onIndexCleared();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
