/*
 * Shows the loading drawable turning as the user pulls, then spinning without end while
 * refreshing. The constructor reads whether to rotate during the pull and switches the image to
 * matrix scaling. onLoadedDrawable records the drawable's centre, and onPull rotates the matrix
 * around that centre. startRotation runs a looping view animation, and onReset clears both the
 * animation and the matrix.
 */
package cn.callalin.android.pulltorefresh.legacy;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import cn.callalin.android.framework.core.R;
import cn.callalin.android.ui.widget.pulltorefresh.PullToRefreshBase;

/**
 * Displays an animating refresh Drawable rotating in an infinite loop.
 */
@Deprecated
public class RotateLoadingLayout extends LoadingLayout {

    private final Animation rotateAnimation;
    private final Matrix matrix;

    private float pivotX, pivotY;
    private final boolean rotateWhilePulling;

    public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
                               TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);

        // Defaults to true when the attribute is absent.
        rotateWhilePulling = attrs.getBoolean(R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);

        // Matrix scaling is required for setImageMatrix to take effect, which onPull relies on.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);

        // Create Matrix
        matrix = new Matrix();
        imageView.setImageMatrix(matrix);

        // Setup Rotate Animation
        rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(interpolator);
        // Two full turns around the view's centre every 1200 ms, restarting each cycle, so the
        // spin continues until onReset clears it.
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    public void onLoadedDrawable(Drawable imageDrawable) {
        // The pivot is half the intrinsic size, rounded: a drawable 41 pixels wide gives 21, since
        // 20.5 rounds up. A null drawable keeps the previous pivot.
        if (imageDrawable != null) {
            // Set Pivot points
            pivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
            pivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
        }
    }

    @Override
    protected void onPull(float pullProgress) {
        // With rotateWhilePulling the angle is 90 times progress, so a full pull gives 90°.
        // Otherwise the angle stays 0 until half the pull, then reaches 180 at a full pull:
        // progress 0.75 gives 360*0.75-180 = 90.
        float angle = rotateWhilePulling ? (90f * pullProgress) : Math.max(0f,
                Math.min(180f, (360f * pullProgress) - 180f));
        matrix.setRotate(angle, pivotX, pivotY);
        imageView.setImageMatrix(matrix);
    }

    @Override
    protected void startRotation() {
        imageView.startAnimation(rotateAnimation);
    }

    @Override
    protected void onReset() {
        imageView.clearAnimation();
        // Resetting the matrix puts the image back upright, so the next pull starts from 0°.
        resetMatrix();
    }

    @Override
    protected void onPullReleased() {
        // NO-OP
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.default_ptr_rotate;
    }

    @Override
    protected void onRefreshIdle() {
        // NO-OP
    }

    private void resetMatrix() {
        if (matrix != null) {
            matrix.reset();
            imageView.setImageMatrix(matrix);
        }
    }
}
