/*
 * Holds the callback's target only through a WeakReference, so a pending request does not keep it
 * alive. getTarget throws WeakRefLostException once the target has been collected; CallbackTask
 * and the notifiers catch that exception and skip the callback.
 */
package cn.callalin.android.core.api.async;

import cn.callalin.android.core.api.exception.WeakRefLostException;

import java.lang.ref.WeakReference;

/**
 * 
 * 弱引用异步回调
 * 
 * <p>
 * 默认采用“弱引用”持有对象<br/>
 * 在回调发生是，判断对象是否已被销毁
 * 
 *
 */
public abstract class WeakCallback<A, T> implements ApiCallback<T> {

    private WeakReference<A> targetRef;

    public WeakCallback(A target) {
        this.targetRef = new WeakReference<A>(target);
    }

    protected A getTarget() {
        A ret = targetRef.get();
        if (ret == null) {
            throw new WeakRefLostException(" a is null ");
        }
        return ret;
    }
}
