/*
 * Listens for the saveImage download and answers the page through AlbumImageHelper.sendResult:
 * true on completion, after which the file goes to the gallery, and false on failure. Length and
 * progress reports are ignored.
 */
package cn.callalin.android.core.protocol;

import cn.callalin.android.core.download.DownloadListener2;
import cn.callalin.android.core.protocol.data.ProtocolRequest;

import java.io.File;

final class ImageDownloadCallback implements DownloadListener2 {
    final ProtocolRequest request;
    ImageDownloadCallback(ProtocolRequest request) {
        this.request = request;
    }

    /**
     * 获取总长度
     *
     * @param totalLength
     */
    @Override
    public void onTotalLength(int totalLength) {

    }

    /**
     * 正在进行中
     *
     * @param progress
     */
    @Override
    public void onProgress(int progress) {

    }

    /**
     * 下载完成
     *
     * @param file
     */
    @Override
    public void onComplete(File file) {
        // The page is answered before the gallery insert, so the reply does not wait for it.
        AlbumImageHelper.sendResult(request, true);
        AlbumImageHelper.addToGallery(file);
    }

    /**
     * 下载失败
     */
    @Override
    public void onFailed() {
        AlbumImageHelper.sendResult(request, false);
    }
}
