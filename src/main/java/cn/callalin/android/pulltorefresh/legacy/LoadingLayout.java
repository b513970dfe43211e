/*
 * Lays out an image followed by a label, centred, and turns each header state the owner reports
 * into a label text plus one subclass hook. pullToRefresh and reset show the same pull label but
 * call different hooks (onRefreshIdle, onReset), releaseToRefresh shows the release label,
 * refreshing shows the refreshing label and calls startRotation, and pull forwards progress
 * without touching the label. The subclass picks the image's drawable and gets it back once
 * loaded.
 */
package cn.callalin.android.pulltorefresh.legacy;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callalin.android.framework.core.R;
import cn.callalin.android.ui.widget.pulltorefresh.PullToRefreshBase;

/**
 * The header of a pull-to-refresh view: an image and a label. The owner reports each state
 * (pull, pullToRefresh, releaseToRefresh, refreshing, reset); the label follows it and the
 * subclass animates the image through the hooks.
 */
@Deprecated
public abstract class LoadingLayout extends LinearLayout {

    protected final Interpolator interpolator = new LinearInterpolator();
    protected final ImageView imageView;
    private final TextView labelView;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
                         TypedArray attrs) {
        super(context);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        addView(imageView);
        labelView = new TextView(context);
        labelView.setText(R.string.ptr__pull_label);
        addView(labelView);

        // getDefaultDrawableResId and onLoadedDrawable run inside this constructor, before any
        // subclass field initialisers, so their implementations must not rely on subclass fields.
        Drawable drawable = context.getResources().getDrawable(getDefaultDrawableResId());
        imageView.setImageDrawable(drawable);
        onLoadedDrawable(drawable);
    }

    /**
     * PullToRefreshBase passes the pulled distance divided by the header height: 0 at rest, 1.0 at
     * exactly the header's height, above 1 when pulled further.
     */
    public final void pull(float pullProgress) {
        onPull(pullProgress);
    }

    public final void pullToRefresh() {
        labelView.setText(R.string.ptr__pull_label);
        onRefreshIdle();
    }

    public final void releaseToRefresh() {
        labelView.setText(R.string.ptr__release_label);
        onPullReleased();
    }

    public final void refreshing() {
        labelView.setText(R.string.ptr__refreshing_label);
        startRotation();
    }

    public final void reset() {
        labelView.setText(R.string.ptr__pull_label);
        onReset();
    }

    public abstract void onLoadedDrawable(Drawable imageDrawable);

    protected abstract void onPull(float pullProgress);

    protected abstract void startRotation();

    protected abstract void onReset();

    protected abstract void onPullReleased();

    protected abstract int getDefaultDrawableResId();

    protected abstract void onRefreshIdle();
}
