package cn.callalin.android.core.protocol.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

import cn.callalin.android.core.config.TaskExecutor;

/**
 * Chrome client of the framework's web views: asks the user before a page gets the location.
 */
public class CallalinWebChromeClient extends WebChromeClient {
    /**
     * Script source ScriptLoader runs in a page.
     */
    String source;

    /**
     * The script for a source: the source itself, run as a javascript: URL.
     */
    String buildScript(String source) {
        return source;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        Activity activity = TaskExecutor.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            callback.invoke(origin, false, false);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(origin + " 请求获取您的位置")
                .setPositiveButton("允许", new AllowGeolocationListener(this, callback, origin))
                .setNegativeButton("拒绝", new DenyGeolocationListener(this, callback, origin))
                .setCancelable(false)
                .show();
    }
}
