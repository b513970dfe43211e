/*
 * Narrows WeakCallback to an activity target by routing getTarget through getActivity. getActivity
 * throws WeakRefLostException when the weakly held activity has been collected or is finishing.
 * The dispatcher and notifiers catch that exception, so callbacks aimed at a closing screen are
 * dropped instead of touching it.
 */
package cn.callalin.android.core.api.async;

import cn.callalin.android.core.api.exception.WeakRefLostException;
import cn.callalin.android.core.config.StatusBarActivity;

/**
 * 
 * 带a参数的异步回调
 * 
 * <p>
 * 在回调发生是，判断a是否已被销毁
 * 
 *
 */
public abstract class ActivityCallback<A extends StatusBarActivity, T> extends WeakCallback<A, T> {

    public ActivityCallback(A activity) {
        super(activity);
    }

    @Override
    protected A getTarget() {
        return getActivity();
    }

    public A getActivity() {
        A activity = super.getTarget();
        if (activity.isFinishing()) {
            throw new WeakRefLostException("a is finishing");
        }
        return activity;
    }
}
