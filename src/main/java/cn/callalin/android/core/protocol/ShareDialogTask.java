/*
 * Runnable that opens the share dialog through AppletUtils.shareDialog with its stored title,
 * content, image URL, link and platform, plus the request's extra, web view and referrer, read
 * when it runs. request must be non-null.
 */
package cn.callalin.android.core.protocol;

import cn.callalin.android.core.protocol.data.ProtocolRequest;
import cn.callalin.android.core.utils.AppletUtils;

class ShareDialogTask implements Runnable{
    final ProtocolClient outer; final String title; final String content; final ProtocolRequest request; final String imageUrl; final String link; final String platform;
    ShareDialogTask(ProtocolClient outer, String title, String content, ProtocolRequest request, String imageUrl, String link, String platform) {
        this.outer = outer; this.title = title; this.content = content; this.request = request; this.imageUrl = imageUrl;
        this.link = link;this.platform = platform;
    }

    public void run() {
        AppletUtils.shareDialog(this.title, this.content, this.request.extra, this.imageUrl, this.link, this.platform, this.request.webView, this.request.referrer);
    }
}
