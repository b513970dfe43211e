/*
 * Runs a dialog-building Callable on the main thread, stores the result in the shared one-slot
 * array, and then releases the waiting thread through the latch.
 */
package cn.callalin.android.core.ui;

import android.app.Dialog;

import cn.callalin.android.core.utils.LogUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

final class DialogRunnable implements Runnable {
    final Dialog[] diaRef;
    final Callable run;
    final CountDownLatch latch;

    DialogRunnable(Dialog[] diaRef, Callable run, CountDownLatch latch) {
        this.diaRef = diaRef;
        this.run = run;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            diaRef[0] = (Dialog) run.call();
        } catch (Exception e) {
            LogUtils.error("默认替换", e);
        }
        // Counted down even when call throws, so the waiter in runOnMainAndWait still wakes up and
        // reads null from the slot.
        latch.countDown();
    }
}
