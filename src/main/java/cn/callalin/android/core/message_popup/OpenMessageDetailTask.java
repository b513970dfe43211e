package cn.callalin.android.core.message_popup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.callalin.android.core.activity.HTML5WebView2;

import java.io.File;

/**
 * Opens a message's detail page file in HTML5WebView2.
 */
class OpenMessageDetailTask implements Runnable {
    final AppletUrlHandler handler;
    final File file;

    OpenMessageDetailTask(AppletUrlHandler handler, File file) {
        this.handler = handler;
        this.file = file;
    }

    @Override
    public void run() {
        Activity activity = handler.owner.host.activity;
        // Skipped when the activity is finishing, so no screen starts from a closing activity.
        if (!activity.isFinishing()) {
            Intent intent = new Intent(activity, HTML5WebView2.class);
            intent.putExtra(HTML5WebView2.INTENT_BASE_URL, Uri.fromFile(file).toString());
            activity.startActivity(intent);
        }
    }
}
