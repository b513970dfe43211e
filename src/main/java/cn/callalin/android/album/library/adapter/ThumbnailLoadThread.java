package cn.callalin.android.album.library.adapter;

import android.graphics.Bitmap;

import cn.callalin.android.album.library.loader.DisplayUtils;
import cn.callalin.android.album.library.loader.ImageLoader2;

/**
 * Loads one album cover off the UI thread. On the UI thread it is cached by path and shown if the
 * row still shows that album.
 */
class ThumbnailLoadThread extends Thread {

    final AlbumAdapter adapter;
    final String path;
    final AlbumViewHolder holder;

    ThumbnailLoadThread(AlbumAdapter adapter, String path, AlbumViewHolder holder) {
        this.adapter = adapter;
        this.path = path;
        this.holder = holder;
    }

    @Override
    public void run() {
        // A cover takes about a quarter of the screen width.
        final Bitmap bitmap = ImageLoader2.loadBitmap(path, DisplayUtils.getScreenSize(adapter.activity)[0] / 4);
        if (bitmap == null) {
            return;
        }
        adapter.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.bitmapCache.put(path, bitmap);
                if (path.equals(holder.imageView.getTag())) {
                    holder.imageView.setImageBitmap(bitmap);
                }
            }
        });
    }
}
