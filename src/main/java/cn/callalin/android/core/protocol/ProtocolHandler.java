/*
 * Route implementation that ProtocolRouter calls with a weakly held web view, the request URI and
 * callback id; it returns the reply string.
 */
package cn.callalin.android.core.protocol;

import android.net.Uri;

import cn.callalin.android.core.ui.CallalinWebView;

import java.lang.ref.WeakReference;

public interface ProtocolHandler {
    String handle(WeakReference<CallalinWebView> webView, Uri uri, String callback);
}
