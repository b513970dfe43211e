/*
 * Opens the scanner from the hub's add popup and feeds it QR codes made with ZXing. It first calls
 * the fake preview surface's callbacks by hand and pushes one NV21 frame through the shadow
 * camera's preview callback. It then returns a gallery pick result pointing at a PNG in the cache
 * directory. Each decode starts ShowTextActivity with the text as the barcode_text extra, and the
 * test checks the shown text and the clipboard copy. Native graphics mode lets the picked PNG be
 * decoded as a real bitmap.
 */
package cn.callalin.android.message.barcode;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import cn.callalin.android.core.config.CoreTesting;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.message.activity.MessageGroupActivity;
import cn.callalin.android.stub.MessageRoutes;
import cn.callalin.android.stub.StandInServer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static cn.callalin.android.core.config.CoreTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scanner reads a code from the camera preview and from a picked picture, and shows
 * its text, which can be copied.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    @Rule
    public final StandInServer server = new StandInServer();

    @Before
    public void setUp() throws Exception {
        MessageRoutes.install(server);
        CoreTesting.setUp();
    }

    @Test
    public void scanFromCameraAndFromPickedImage() throws Exception {
        // The camera permission is granted before the scanner is built, so its setup can open the
        // camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MessageGroupActivity hub = Robolectric.buildActivity(MessageGroupActivity.class).setup().get();
        hub.findViewById(R.id.add_view).performClick();
        // The add button opens a popup window; its scan entry is what starts the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_scan).performClick();
        Intent scan = shadowOf(hub).getNextStartedActivity();
        final CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();

        // The preview surface comes up, the camera opens and asks for a frame.
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
        // The callbacks are copied into an array first, so the loop is unaffected if a callback
        // changes the holder's list. surfaceCreated is what makes the scanner open the camera and
        // request a frame.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        // The camera the scanner opened is read from a private field, so renaming that field
        // breaks this test.
        Camera camera = ReflectionHelpers.getField(scanner.getCameraManager(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is built at the camera's own preview size, because the decoder reads it as a
        // width by height luminance plane.
        shadowOf(camera).invokePreviewCallback(frame("Meet at gate 3", size.width, size.height));
        // Decoding runs off the main thread, so the test waits until an activity start has been
        // recorded.
        waitUntil("the decoded frame", () -> shadowOf(scanner).peekNextStartedActivity() != null);
        Intent shown = shadowOf(scanner).getNextStartedActivity();
        assertEquals("Meet at gate 3", shown.getStringExtra("barcode_text"));

        ShowTextActivity text = Robolectric.buildActivity(ShowTextActivity.class, shown).setup().get();
        assertEquals("Meet at gate 3", ((TextView) text.findViewById(R.id.tv_content)).getText().toString());
        text.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the shown text into the clipboard's primary clip as its first item.
        assertEquals("Meet at gate 3", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A picture picked from the gallery is decoded the same way.
        scanner.findViewById(R.id.album_view).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        ImageIO.write(image("Room 204", 360), "png", picture);
        // Returns the pick result the way the gallery would, with the file URI as the data.
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // the pick stays listed among the started screens: wait for the one the decode starts
        waitUntil("the decoded picture", () -> shadowOf(scanner).peekNextStartedActivity().hasExtra("barcode_text"));
        assertEquals("Room 204", shadowOf(scanner).getNextStartedActivity().getStringExtra("barcode_text"));
    }

    /** An NV21 preview frame of this size with a QR code of the text in its middle. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code spans three quarters of the shorter side. At 640x480 that gives side 360, left
        // (640 - 360) / 2 = 140 and top (480 - 360) / 2 = 60.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds a full-size luminance plane of width * height bytes followed by interleaved
        // chroma at half that size. At 640x480 the array is 460800 bytes.
        byte[] yuv = new byte[width * height * 3 / 2];
        // Filling with 128 leaves the chroma bytes neutral grey; the loop below then overwrites
        // only the luminance plane.
        Arrays.fill(yuv, (byte) 128);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x >= left && x < left + side && y >= top && y < top + side && code.get(x - left, y - top);
                // Code modules become luminance 0 and everything else 255, including the margin
                // around the code.
                yuv[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return yuv;
    }

    /** A picture of a QR code of the text. */
    private static BufferedImage image(String text, int side) throws Exception {
        // Encodes the text at the full image size, so every pixel maps to one point of the matrix.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Dark modules are drawn black and the rest white, a plain two-tone picture the
                // decoder reads back.
                image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        return image;
    }
}
