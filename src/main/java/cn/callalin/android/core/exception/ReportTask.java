package cn.callalin.android.core.exception;

/**
 * Runnable that hands the crash to the handler's ExceptionCallback; ExceptionHandler runs it on a
 * new thread and, in release mode, joins it.
 */
class ReportTask implements Runnable {

    final ExceptionHandler handler;
    final Thread thread;
    final Throwable throwable;

    ReportTask(ExceptionHandler handler, Thread t, Throwable e) {
        this.handler = handler;
        this.thread = t;
        this.throwable = e;
    }

    @Override
    public void run() {
        handler.crashReporter.handleException(thread, throwable);
    }
}
