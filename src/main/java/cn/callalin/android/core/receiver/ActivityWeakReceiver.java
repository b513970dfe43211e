package cn.callalin.android.core.receiver;

import android.content.BroadcastReceiver;

import java.lang.ref.WeakReference;

/**
 * A BroadcastReceiver that holds the activity (or listener) it works for weakly, so a registered
 * receiver does not keep it alive.
 */
public abstract class ActivityWeakReceiver<T> extends BroadcastReceiver {
    private final WeakReference<T> activityRef;

    public ActivityWeakReceiver(T activity) {
        this.activityRef = new WeakReference<T>(activity);
    }

    /**
     * The activity, or null once it has been collected.
     */
    public T getActivity() {
        return activityRef.get();
    }
}
