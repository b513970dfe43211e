/*
 * Runnable that passes the selected image paths, request and Activity from its AlbumSelectCallback
 * to AlbumImageHelper.processImages.
 */
package cn.callalin.android.core.protocol;

import java.util.List;

class AlbumSelectTask implements Runnable{
    final AlbumSelectCallback outer; final List images;
    AlbumSelectTask(AlbumSelectCallback callback, List images) {
        this.outer = callback;
        this.images = images;
    }

    public void run() {
        AlbumImageHelper.processImages(this.images, this.outer.request, this.outer.activity);
    }
}
