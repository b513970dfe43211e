/*
 * Runnable that opens an error action URL through UrlDispatcher, letting ErrorActionInterceptor
 * post the opening to TaskExecutor instead of doing it inline.
 */
package cn.callalin.android.core.api.intercept;

import cn.callalin.android.core.activity.UrlDispatcher;

class OpenActionTask implements Runnable {

    final ErrorActionInterceptor owner;
    final String action;

    OpenActionTask(ErrorActionInterceptor owner, String action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void run() {
        UrlDispatcher.open(action);
    }

}
