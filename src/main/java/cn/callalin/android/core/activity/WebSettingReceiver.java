/*
 * Broadcast receiver held by one HTML5WebView2 that applies page-protocol requests to it. It acts
 * only while its owner is the front, unfinished activity. It then either opens the settings panel
 * or updates the top panel, the title and the requested orientation from the intent's extras.
 */
package cn.callalin.android.core.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import cn.callalin.android.core.config.TaskExecutor;


/**
 * The page protocol's web/menu (show the share and settings panel) and web/setting (top panel,
 * title, orientation) for HTML5WebView2.
 */
class WebSettingReceiver extends BroadcastReceiver {
    final HTML5WebView2 owner;

    WebSettingReceiver(HTML5WebView2 html5WebView2) {
        owner = html5WebView2;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast names no page: the page that called is the one in front.
        if (owner.isFinishing() || owner != TaskExecutor.getCurrentActivity()) {
            return;
        }
        if (HTML5WebView2.ACTION_SHOW_SHARE_DIALOG.equals(intent.getAction())) {
            owner.showSettingPanel();
        } else if (HTML5WebView2.ACTION_UPDATE_WEBVIWE_CONFIG.equals(intent.getAction())) {
            // Without the extra the panel keeps its state. The true default applies only when the
            // extra is present but not a boolean.
            if (intent.hasExtra(HTML5WebView2.INTENT_SHOW_TOP_PANEL_NEW)) {
                owner.showTopPanel = intent.getBooleanExtra(HTML5WebView2.INTENT_SHOW_TOP_PANEL_NEW, true);
                owner.topPanel.setVisibility(owner.showTopPanel ? View.VISIBLE : View.GONE);
            }
            // This runs even when the extra is absent, in which case updateTitle receives null.
            owner.updateTitle(intent.getStringExtra(HTML5WebView2.INTENT_DEFAULT_TITLE));
            String orientation = intent.getStringExtra(HTML5WebView2.INTENT_ORIENTATION);
            // Any other or missing orientation value leaves the requested orientation unchanged.
            if (HTML5WebView2.ORIENTATION_HORIZONTAL.equals(orientation)) {
                owner.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (HTML5WebView2.ORIENTATION_VERTICAL.equals(orientation)) {
                owner.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (HTML5WebView2.ORIENTATION_AUTO.equals(orientation)) {
                owner.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }
}
