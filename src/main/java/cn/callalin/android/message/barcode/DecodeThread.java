/*
 * Runs a looper thread that owns the DecodeHandler for camera preview frames. The constructor
 * builds one hint map from the caller's hints, formats and character set. run creates the handler
 * on this thread and then opens a latch, and getDecodeHandler blocks on that latch, so callers
 * never get a handler before it exists. The thread must be started before getDecodeHandler is
 * called, or the caller waits until interrupted.
 */
package cn.callalin.android.message.barcode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames, through its DecodeHandler. Without formats every format
 * zxing reads is tried.
 */
final class DecodeThread extends Thread {

    private final CaptureActivity activity;
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats, Map<DecodeHintType, ?> baseHints,
                 String characterSet) {
        this.activity = activity;
        if (baseHints != null) {
            // Copied first so the formats and character set put below replace any same keys taken
            // from baseHints.
            hints.putAll(baseHints);
        }
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
    }

    /**
     * Waits until the thread has created its handler.
     */
    Handler getDecodeHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // continue
        }
        // If the wait is interrupted, the handler may still be null here.
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
