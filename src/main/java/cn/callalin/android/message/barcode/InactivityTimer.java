package cn.callalin.android.message.barcode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes the scanner after five minutes without a scan, so an idle camera does not drain the
 * battery. resume starts the countdown, onScanned starts it again, close stops it.
 */
final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FinishListener finisher;

    InactivityTimer(Activity activity) {
        finisher = new FinishListener(activity);
    }

    void resume() {
        onScanned();
    }

    void onScanned() {
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    void close() {
        handler.removeCallbacks(finisher);
    }
}
