package cn.callalin.android.core.handler;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its target weakly, so pending messages do not keep it alive.
 */
public class WeakHandler<T> extends Handler {
    private final WeakReference<T> targetRef;

    public WeakHandler(T target) {
        super(Looper.getMainLooper());
        this.targetRef = new WeakReference<T>(target);
    }

    /**
     * The target, or null once it has been collected.
     */
    public T getTarget() {
        return targetRef.get();
    }
}
