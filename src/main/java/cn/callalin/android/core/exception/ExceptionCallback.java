package cn.callalin.android.core.exception;

/**
 * Receives each uncaught exception with its thread; CrashReporter stores it.
 */
public interface ExceptionCallback {
    void handleException(Thread t, Throwable e);
}
