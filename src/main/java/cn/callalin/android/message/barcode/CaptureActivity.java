/*
 * Screen that runs live barcode scanning through the camera and can also decode an image picked
 * from the album. onResume builds a fresh CameraManager and then either starts the camera at once,
 * if the preview surface already exists, or waits for surfaceCreated. Starting the camera goes
 * through initCamera2, which creates a CaptureActivityHandler to drive the preview and decode
 * loop. Decoded results come back through handleDecode, which opens ShowTextActivity unless
 * SpecialCodeChecker accepts the result. onPause tears everything down in reverse so that the next
 * onResume can start cleanly.
 */
package cn.callalin.android.message.barcode;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.callalin.android.core.annotation.AfterViews;
import cn.callalin.android.core.annotation.Click;
import cn.callalin.android.core.annotation.ContentView;
import cn.callalin.android.core.annotation.ViewById;
import cn.callalin.android.core.config.StatusBarActivity;
import cn.callalin.android.core.utils.ScreenUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.ToastUtils;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.message.barcode.special.SpecialCodeChecker;
import cn.callalin.android.message.barcode.camera.CameraManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Collection;

/**
 * This activity opens the camera and does the actual scanning on a background
 * thread. It draws a viewfinder to help the user place the barcode correctly.
 */
@ContentView(resName = "message__capture_activity")
public final class CaptureActivity extends StatusBarActivity implements ActivityCompat.OnRequestPermissionsResultCallback, SurfaceHolder.Callback {

    private static final String TAG = "CaptureActivity";

    /**
     * Created anew in each onResume; initCamera2 and the torch button assume onResume has run
     * first.
     */
    private CameraManager cameraManager;
    /**
     * Null whenever no preview or decode loop is running; onResume clears it so initCamera2 builds
     * a new one.
     */
    private CaptureActivityHandler captureHandler;
    /**
     * Last decoded result; while non-null, the back key restarts scanning instead of leaving the
     * screen.
     */
    private Result result;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to decide whether to
     * start the camera now or to wait for the callback.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private AmbientLightManager ambientLightManager;

    @ViewById
    private ViewfinderView viewfinderView;
    @ViewById
    private View torchView;

    private boolean torchOn;

    /**
     * Both are cleared on each resume and passed as null into CaptureActivityHandler, which leaves
     * the choice of formats and charset to the decode thread.
     */
    private String characterSet;
    private Collection<BarcodeFormat> decodeFormats;

    @AfterViews
    public void afterViews() {
        // Keeps the screen on while the viewfinder is showing. The two version branches colour the
        // status bar: on Lollipop and later through the window API, and on KitKat by adding a
        // coloured view the height of the status bar on top of the content.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.message__barcode_status_bar_colors));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int statusColor = getResources().getColor(R.color.message__barcode_status_bar_colors);
            ViewGroup contentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View statusBar = new View(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight());
            statusBar.setBackgroundColor(statusColor);
            contentView.addView(statusBar, layoutParams);
        }

        hasSurface = false;
        ambientLightManager = new AmbientLightManager(this);
        inactivityTimer = new InactivityTimer(this);
        torchOn = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 is the camera request made in initCamera2. A denial only shows a toast,
        // so no handler is created and scanning does not start.
        if (requestCode == 1 && permissions.length == 1 && grantResults.length == 1) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showToast("照相机的权限被您禁掉了，还想扫一扫真的办不到啊。");
            }
        }
    }

    @Override
    protected void onResume() {
        LogUtils.info(TAG, "onResume");
        super.onResume();

        cameraManager = new CameraManager(getApplication());

        viewfinderView.setCameraManager(cameraManager);

        // Dropping the old handler here guarantees that initCamera2 creates a new one bound to the
        // new CameraManager.
        captureHandler = null;
        result = null;

        resetStatusView();

        inactivityTimer.resume();
        ambientLightManager.start();
        decodeFormats = null;
        characterSet = null;
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            LogUtils.info(TAG, "Have surface");
            initCamera2(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            LogUtils.info(TAG, "No surface");
            surfaceHolder.addCallback(this);
        }
    }

    public Handler getHandler() {
        return captureHandler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Click(resName = {"torch_view", "btn_back", "album_view"})
    public void onClicked(View view) {
        // Only the three ids named in @Click reach this method.
        if (view.getId() == R.id.torch_view) {
            torchOn = !torchOn;
            // torchOn tracks only what this screen requested. onPause resets it and the icon to off.
            cameraManager.setTorch(torchOn);
            torchView.setBackgroundResource(torchOn ? R.drawable.message__qrcode_turn_on : R.drawable.message__qrcode_turn_down);
        } else if (view.getId() == R.id.btn_back) {
            finish();
        } else if (view.getId() == R.id.album_view) {
            openAlbum();
        }
    }

    /**
     * Request code 1 here matches the check in onActivityResult; permission results use a separate
     * callback, so sharing the number does not clash.
     */
    private void openAlbum() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked image is decoded off the main thread by DecodeImageTask. A missing Uri is
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            Uri selectedImageUri = data.getData();
            if (selectedImageUri != null) {
                DecodeImageTask task = new DecodeImageTask(this, selectedImageUri);
                task.execute();
            }
        }
    }

    @Override
    protected void onPause() {
        // The handler must stop first, which stops the preview and joins the decode thread, before
        // closeDriver releases the camera they use.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        ambientLightManager.stop();
        inactivityTimer.close();
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        // The callback was added in onResume when there was no surface. Removing it here avoids a
        // second registration on the next resume.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }

        torchOn = false;
        torchView.setBackgroundResource(R.drawable.message__qrcode_turn_down);

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ambientLightManager.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                // Consume the camera and focus keys
                return true;
            case KeyEvent.KEYCODE_BACK:
                // A result is on screen, so back resumes scanning at once and the key is consumed.
                // With no result, control falls out of the switch to the default handling.
                if (result != null) {
                    restartPreviewAfterDelay(0L);
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            LogUtils.error(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // The hasSurface guard keeps a repeated callback from opening the camera twice.
        if (!hasSurface) {
            LogUtils.error(TAG, "Create surface");
            hasSurface = true;
            initCamera2(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * 扫描成功后调用
     * @param rawResult   The contents of the barcode.
     * @param barcode     A bitmap of the camera data which was decoded.
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        ambientLightManager.onActivity();
        result = rawResult;
        // A null bitmap marks a result that did not come from the live camera, so the inactivity
        // timer is only told about camera scans.
        boolean fromLiveScan = barcode != null;
        if (fromLiveScan) {
            inactivityTimer.onScanned();
        }
        // An empty decode leaves result set, so the back key still restarts the preview.
        if (rawResult == null || rawResult.getText() == null) {
            Toast.makeText(this, R.string.message__not_found_code, Toast.LENGTH_SHORT).show();
            return;
        }
        // A code that SpecialCodeChecker accepts closes the scanner. Any other text is shown as
        // plain text.
        if (SpecialCodeChecker.getInstance().check(rawResult)) {
            finish();
            return;
        }
        ShowTextActivity.start(this, rawResult.getText());
    }

    private void initCamera2(SurfaceHolder surfaceHolder) {
        // Checks permission first. Without it, the request is made and the camera stays closed for
        // now.
        if (!PermissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            return;
        }
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // cameraManager is the one made in the current onResume, so being open here means a second
        // surface callback arrived after the camera had already started.
        if (cameraManager.isOpen()) {
            LogUtils.warn(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // Creating the handler starts the preview, which can also throw a
            // RuntimeException.
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet, cameraManager);
            }
        } catch (IOException ioe) {
            LogUtils.logError(TAG, ioe);
            showCameraErrorDialog();
        } catch (RuntimeException e) {
            LogUtils.logErrorMessage(TAG, "Unexpected error initializing camera", e);
            showCameraErrorDialog();
        }
    }

    /**
     * Both the OK button and cancelling the dialog go through FinishListener, so a camera failure
     * never leaves the screen open without a camera.
     */
    private void showCameraErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.message__camera_warn));
        builder.setMessage(getString(R.string.message__camera_error));
        builder.setPositiveButton(R.string.message__camera_ok, new FinishListener(this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }

    /**
     * 扫描二维码成功，恢复扫描
     */
    public void restartPreviewAfterDelay(long delayMS) {
        // Message 5 makes CaptureActivityHandler request a new frame, but only if its state is
        // SUCCESS. The status view is reset even when no handler exists.
        if (captureHandler != null) {
            // 5: restart preview
            captureHandler.sendEmptyMessageDelayed(5, delayMS);
        }
        resetStatusView();
    }

    private void resetStatusView() {
        viewfinderView.setVisibility(View.VISIBLE);
        result = null;
    }

    /**
     * Called by CaptureActivityHandler each time a new decode cycle starts.
     */
    public void drawViewfinder() {
        viewfinderView.refresh();
    }

    @Override
    public String getStatName() {
        return getString(R.string.message__scan_code);
    }
}
