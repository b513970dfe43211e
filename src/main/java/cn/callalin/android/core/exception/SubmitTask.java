package cn.callalin.android.core.exception;

/**
 * Runnable queued on CrashReporter's executor that uploads stored crash rows on that thread.
 */
class SubmitTask  implements Runnable{

    final CrashReporter reporter;

    SubmitTask(CrashReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        reporter.submitHistory();
    }
}
