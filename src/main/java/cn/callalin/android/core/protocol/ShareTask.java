/*
 * Runnable that shares the title, content and the image and URL lists through AppletUtils.share,
 * passing the current page URL, or an empty string when the request has no web view; request must
 * be non-null.
 */
package cn.callalin.android.core.protocol;

import cn.callalin.android.core.protocol.data.ProtocolRequest;
import cn.callalin.android.core.utils.AppletUtils;

import java.util.List;

class ShareTask implements Runnable{
    final ProtocolClient outer; final ProtocolRequest request; final String title; final String content; final List images; final List urls;
    ShareTask(ProtocolClient outer, ProtocolRequest request, String title, String content, List images, List urls) {
        this.outer = outer; this.request = request; this.title = title; this.content = content; this.images = images;this.urls = urls;
    }

    public void run() {
        AppletUtils.share(this.request.webView != null ? this.request.webView.getUrl() : "", this.title, this.content, this.images, this.urls);
    }
}
