/*
 * Bridges a View click to a reflected method: onClick calls the stored method on the target with
 * the clicked view as its only argument.
 */
package cn.callalin.android.core.config;

import android.view.View;

import java.lang.reflect.Method;

/**
 * Calls an activity's @Click method with the clicked view.
 */
final class ClickHandler implements View.OnClickListener {
    final Object target;
    final Method method;

    ClickHandler(Object target, Method method) {
        this.target = target;
        this.method = method;
    }

    @Override
    public void onClick(View view) {
        try {
            // Any reflection failure, or any exception thrown by the method, is rethrown as a
            // RuntimeException, so it propagates from onClick rather than being lost.
            method.invoke(target, view);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
