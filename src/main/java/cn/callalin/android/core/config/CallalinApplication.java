package cn.callalin.android.core.config;

import android.app.Application;
import android.os.Looper;

import cn.callalin.android.core.exception.CrashReporter;
import cn.callalin.android.core.exception.ExceptionHandler;

/**
 * Application base: sets up TaskExecutor and crash capture, then calls onApplicationCreate and
 * onAfterCreate; onLazyInit follows once the main thread first runs idle.
 */
public abstract class CallalinApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        TaskExecutor.init(this);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this, new CrashReporter(this),
                Thread.getDefaultUncaughtExceptionHandler()));
        onApplicationCreate();
        onAfterCreate();
        Looper.myQueue().addIdleHandler(new LazyInitHandler(this));
    }

    /**
     * The app's own setup; TaskExecutor is ready.
     */
    protected abstract void onApplicationCreate();

    /**
     * Called right after onApplicationCreate, still inside onCreate.
     */
    protected abstract void onAfterCreate();

    /**
     * Work that can wait until the first screen is up.
     */
    protected abstract void onLazyInit();

    public abstract String getCustomTag();

    final void lazyInit() {
        onLazyInit();
    }
}
