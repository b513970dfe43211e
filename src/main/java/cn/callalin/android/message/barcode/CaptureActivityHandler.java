/*
 * Main-thread Handler that runs the scanning loop between the camera and DecodeThread using
 * integer message codes. Code 1 asks for a preview frame to decode, 2 and 3 report a failed or
 * successful decode, 4 stops the thread, 5 restarts the preview and 6 is passed on to the decode
 * thread. The state field keeps restartPreviewAndDecode from asking for more than one frame at a
 * time. quitSynchronously must run before the camera is released.
 */
package cn.callalin.android.message.barcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.callalin.android.message.barcode.camera.CameraManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Collection;

public final class CaptureActivityHandler extends Handler {

    private static final String TAG = CaptureActivityHandler.class.getSimpleName();

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private final CameraManager cameraManager;

    private State state;

    enum State {
        PREVIEW, SUCCESS, DONE
    }

    CaptureActivityHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats, String characterSet, CameraManager cameraManager) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, decodeFormats, null, characterSet);
        decodeThread.start();
        // Starting in SUCCESS lets the restartPreviewAndDecode call below pass its guard and ask
        // for the first frame.
        state = State.SUCCESS;
        this.cameraManager = cameraManager;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }


    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 5: // restart preview
                restartPreviewAndDecode();
                break;
            case 3: // decode succeeded
                state = State.SUCCESS;
                Bundle bundle = message.getData();
                Bitmap bitmap = null;
                // The decoder may attach the frame as compressed bytes. It is decoded and copied
                // into a mutable ARGB_8888 bitmap; with no bytes, the bitmap stays null.
                if (bundle != null) {
                    byte[] compressedBitmap = bundle.getByteArray("barcode_bitmap");
                    if (compressedBitmap != null) {
                        bitmap = BitmapFactory.decodeByteArray(compressedBitmap, 0, compressedBitmap.length, null);
                        // Mutable copy:
                        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    }
                }
                activity.handleDecode((Result) message.obj, bitmap);
                break;
            case 2: // decode failed
                // We're decoding as fast as possible, so when one decode fails,
                // start another.
                state = State.PREVIEW;
                // A failed frame at once requests the next one, so decoding runs continuously
                // until a code is found or the handler quits.
                cameraManager.requestPreviewFrame(decodeThread.getDecodeHandler(), 1);
                break;
            case 6:
                // Code 6 goes unchanged to the decode thread, with the same payload object.
                decodeThread.getDecodeHandler().obtainMessage(6, message.obj).sendToTarget();
                break;
            default:
                break;
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        // 4: quit
        Message quit = Message.obtain(decodeThread.getDecodeHandler(), 4);
        quit.sendToTarget();
        try {
            // Wait at most half a second
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Removes results the decode thread posted before quitting, so handleDecode is not called
        // after shutdown.
        removeMessages(3);
        removeMessages(2);
    }

    private void restartPreviewAndDecode() {
        // Only acts after a success or at start. In PREVIEW a frame request is already pending,
        // and in DONE the loop has stopped.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            // 1: decode
            cameraManager.requestPreviewFrame(decodeThread.getDecodeHandler(), 1);
            activity.drawViewfinder();
        }
    }

}
