/*
 * A Drawable that fills a strip in one color, as wide as the display and as tall as the status
 * bar, using a Paint whose color is fixed at construction.
 */
package cn.callalin.android.core.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.core.utils.ScreenUtils;

/**
 * 以纯色填充一个屏幕宽度的矩形
 */
public class SolidDrawable extends Drawable {

    private Paint paint;

    public SolidDrawable(int color) {
        paint = new Paint();
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        // The size comes from screen metrics, not from getBounds, so setBounds does not change
        // what is drawn.
        canvas.drawRect(0, 0, CursorUtils.getDisplayMetrics().widthPixels, ScreenUtils.getStatusBarHeight(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
