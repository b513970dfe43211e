package cn.callalin.android.core.exception;

/**
 * One t_exception row as read by CrashReporter; retryCount holds errorcount.
 */
class ExceptionRecord {
    public int id;
    public String time;
    public String message;
    public String stacktrace;
    public int retryCount;
}
