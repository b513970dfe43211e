/*
 * Background job that loads the bitmap for one pager page and hands it to the UI thread. It waits
 * briefly and skips pages that destroyItem has already marked with a false tag. Otherwise it loads
 * through ImageLoader2, using the adapter's screenHeight, and posts a ShowImageRunnable unless the
 * adapter was released.
 */
package cn.callalin.android.album.library.adapter;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import cn.callalin.android.album.library.loader.ImageLoader2;
import cn.callalin.android.album.library.model.ImageData;
import cn.callalin.android.core.utils.LogUtils;

class ImageLoadTask implements Runnable {

    final PhotoPagerAdapter adapter;
    ImageData imageData;
    ImageView imageView;

    ImageLoadTask(PhotoPagerAdapter adapter, ImageData imageData, ImageView imageView) {
        this.adapter = adapter;
        this.imageData = imageData;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        try {
            // The 100 ms pause gives a page that was swiped past quickly time to be destroyed, so
            // its load can be skipped.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            LogUtils.e("Exception", e);
        }

        // Identity comparison works here because setTag(false) autoboxes to the cached
        // Boolean.FALSE.
        if (imageView.getTag() == Boolean.FALSE) {
            Log.e("ESA", "not need to load image");
        } else {
            Bitmap bitmap = ImageLoader2.loadBitmap(imageData, adapter.screenHeight);
            if (bitmap != null && !adapter.destroyed) {
                adapter.activity.runOnUiThread(new ShowImageRunnable(this, bitmap));
            }
        }
    }
}
