package cn.callalin.android.album.library.adapter;

import android.graphics.Bitmap;

/**
 * Shows a loaded pager image on the UI thread. The Boolean.TRUE tag marks the bitmap as this
 * page's own, so destroyItem recycles it.
 */
class ShowImageRunnable implements Runnable {

    final ImageLoadTask task;
    final Bitmap bitmap;

    ShowImageRunnable(ImageLoadTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        task.imageView.setImageBitmap(bitmap);
        task.imageView.setTag(Boolean.TRUE);
    }
}
