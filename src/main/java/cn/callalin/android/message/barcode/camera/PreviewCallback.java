/*
 * CameraManager sets the target handler, message code and preview size before each one-shot
 * request. onPreviewFrame posts the frame's bytes to that handler, with width as arg1 and height
 * as arg2.
 */
package cn.callalin.android.message.barcode.camera;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Passes one preview frame to the handler that asked for it, then forgets the handler.
 */
final class PreviewCallback implements Camera.PreviewCallback {

    private Handler handler;
    private int what;
    private int width;
    private int height;

    void setHandler(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    void setPreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Handler target = handler;
        if (target != null) {
            target.obtainMessage(what, width, height, data).sendToTarget();
            // Forgotten after one frame, so nothing more is sent until the next request.
            handler = null;
        }
    }
}
