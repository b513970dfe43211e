/*
 * Draws over the camera preview. onDraw gets the framing square from the CameraManager, fills the
 * four bands around it with translucent black, then strokes a green outline on its edge. Nothing
 * is drawn until setCameraManager has been called. refresh only schedules another onDraw.
 */
package cn.callalin.android.message.barcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.callalin.android.message.barcode.camera.CameraManager;

/**
 * Drawn over the camera preview: dims everything outside the framing square and outlines it.
 */
public final class ViewfinderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager cameraManager;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    /**
     * Redraws the viewfinder (ZXing's drawViewfinder).
     */
    public void refresh() {
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setStyle(Paint.Style.FILL);
        // An alpha of 0x60 (96 of 255, about 38%) dims the preview outside the frame but leaves it
        // visible.
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, width, frame.top, paint);
        // Using bottom + 1 and right + 1 leaves the rows and columns at frame.bottom and
        // frame.right, where the outline sits, undimmed. The four bands do not overlap.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(Color.GREEN);
        canvas.drawRect(frame, paint);
    }
}
