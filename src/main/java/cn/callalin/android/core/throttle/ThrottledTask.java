/*
 * Wraps a task with the throttler that scheduled it; running it just runs the wrapped task.
 */
package cn.callalin.android.core.throttle;

class ThrottledTask implements Runnable {
    final Throttler owner;
    final Runnable task;

    ThrottledTask(Throttler owner, Runnable task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        task.run();

    }
}
