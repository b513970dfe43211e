package cn.callalin.android.ui.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import cn.callalin.android.framework.core.R;
import cn.callalin.android.pulltorefresh.legacy.LoadingLayout;
import cn.callalin.android.pulltorefresh.legacy.RotateLoadingLayout;

/**
 * A refreshable view under a loading header. The header sits above the top edge; pulling the view
 * down from its start reveals it, and a release past the header's height (or setRefreshing) keeps
 * it shown and calls the listener until j() (onRefreshComplete) hides it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public enum Orientation {
        VERTICAL
    }

    /**
     * The header moves half as far as the finger.
     */
    private static final float FRICTION = 2.0f;

    protected final T refreshableView;
    private final LoadingLayout headerLayout;
    private final int headerHeight;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private t<T> refreshListener;
    private boolean refreshing;
    private boolean beingDragged;
    private boolean releaseReady;
    private float initialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = Math.round(60 * context.getResources().getDisplayMetrics().density);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        headerLayout = new RotateLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, a);
        a.recycle();
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));

        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        // The header is laid out above the visible area; scrolling up by its height shows it.
        setPadding(0, -headerHeight, 0, 0);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the refreshable view shows its very start, so a pull down may begin.
     */
    protected abstract boolean isReadyForPull();

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(t<T> listener) {
        this.refreshListener = listener;
    }

    /**
     * Shows the refreshing header and calls the listener, as a released pull does.
     */
    public void setRefreshing() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        scrollTo(0, -headerHeight);
        headerLayout.refreshing();
        if (refreshListener != null) {
            refreshListener.a(this);
        }
    }

    /**
     * onRefreshComplete, under the name its callers use: hides the header again.
     */
    public void j() {
        refreshing = false;
        beingDragged = false;
        scrollTo(0, 0);
        headerLayout.reset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged && isReadyForPull() && event.getY() - initialY > touchSlop) {
                    beingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged && isReadyForPull() && event.getY() - initialY > touchSlop) {
                    beingDragged = true;
                }
                if (beingDragged) {
                    pullTo(Math.round(Math.max(0f, event.getY() - initialY) / FRICTION));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (releaseReady) {
                        setRefreshing();
                    } else {
                        j();
                    }
                    releaseReady = false;
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullTo(int distance) {
        scrollTo(0, -distance);
        headerLayout.pull(distance / (float) headerHeight);
        boolean ready = distance >= headerHeight;
        if (ready != releaseReady) {
            releaseReady = ready;
            if (ready) {
                headerLayout.releaseToRefresh();
            } else {
                headerLayout.pullToRefresh();
            }
        }
    }
}
