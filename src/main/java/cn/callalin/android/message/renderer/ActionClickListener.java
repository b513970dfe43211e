/*
 * Click handler that passes its stored action URL to UrlDispatcher.open when its view is tapped.
 */
package cn.callalin.android.message.renderer;

import android.view.View;

import cn.callalin.android.core.activity.UrlDispatcher;

/**
 * Opens a message's action URL.
 */
class ActionClickListener implements View.OnClickListener {
    final String actionUrl;

    ActionClickListener(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    @Override
    public void onClick(View v) {
        UrlDispatcher.open(actionUrl);
    }
}
