/*
 * Runnable that starts a prepared Intent from the application context. RedirectInterceptor posts
 * it through TaskExecutor so the start does not happen inline.
 */
package cn.callalin.android.core.http;

import android.content.Intent;

import cn.callalin.android.core.config.TaskExecutor;

class StartIntentTask implements Runnable {
    final RedirectInterceptor interceptor;
    final Intent intent;

    StartIntentTask(RedirectInterceptor interceptor,
                    Intent intent) {
        this.interceptor = interceptor;
        this.intent = intent;
    }

    @Override
    public void run() {
        TaskExecutor.getContext().startActivity(intent);
    }
}
