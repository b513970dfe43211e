package cn.callalin.android.core.exception;

/**
 * Runnable that shows the crash dialog for the given throwable and thread; ExceptionHandler starts
 * it on a fresh thread in debug mode.
 */
class DialogTask implements Runnable {
    final ExceptionHandler handler;
    final Throwable throwable;
    final Thread thread;

    DialogTask(ExceptionHandler handler, Throwable e, Thread t) {
        this.handler = handler;
        this.throwable = e;
        this.thread = t;
    }

    @Override
    public void run() {
        handler.showErrorDialog(throwable, thread);
    }
}
