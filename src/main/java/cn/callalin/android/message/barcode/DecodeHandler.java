/*
 * Decodes barcodes from camera preview frames on a worker looper and reports each outcome to the
 * capture screen's handler. One MultiFormatReader is set up once with the given hints, reused for
 * every frame and reset after each attempt. A found code is sent together with a low-quality JPEG
 * thumbnail of the frame. The quit message stops the looper, and any message handled after it is
 * ignored.
 */
package cn.callalin.android.message.barcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * Runs on the DecodeThread. Message 1 decodes a preview frame (obj the YUV data, arg1 width, arg2
 * height) and answers the activity's handler with 3 (obj the Result, "barcode_bitmap" a JPEG of
 * the frame) or 2; message 4 ends the thread.
 */
final class DecodeHandler extends Handler {

    private final CaptureActivity activity;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    /**
     * Cleared by the quit message and checked first, so frames still queued behind it are dropped.
     */
    private boolean running = true;

    DecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
        this.activity = activity;
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case 1: // decode
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case 4: // quit
                running = false;
                // handleMessage runs on the thread that owns this handler, so myLooper is the
                // decode thread's looper.
                Looper.myLooper().quit();
                break;
            default:
                break;
        }
    }

    private void decode(byte[] data, int width, int height) {
        // The crop is the whole frame: offset 0,0, full width and height, not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result rawResult = null;
        try {
            // decodeWithState uses the hints set in the constructor instead of taking new ones for
            // each frame.
            rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            // no code in this frame
        } finally {
            // Runs after both a hit and a miss, so no state from one frame carries into the next.
            multiFormatReader.reset();
        }

        Handler handler = activity.getHandler();
        if (handler == null) {
            // With no activity handler the outcome has nowhere to go and is dropped, hit or miss.
            return;
        }
        if (rawResult != null) {
            Message message = Message.obtain(handler, 3, rawResult);
            Bundle bundle = new Bundle();
            bundle.putByteArray("barcode_bitmap", compressThumbnail(source));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            // A miss is reported too, so the activity can ask for the next preview frame.
            Message.obtain(handler, 2).sendToTarget();
        }
    }

    private static byte[] compressThumbnail(PlanarYUVLuminanceSource source) {
        int[] pixels = source.renderThumbnail();
        int width = source.getThumbnailWidth();
        int height = source.getThumbnailHeight();
        Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 50 keeps the bundled thumbnail small.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        return out.toByteArray();
    }
}
