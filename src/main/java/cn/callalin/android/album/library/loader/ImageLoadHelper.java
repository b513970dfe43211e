/*
 * Shows an image in an ImageView, taking it from the in-memory cache when present or otherwise
 * handing an ImageLoadTask to TaskExecutor to load in the background.
 */
package cn.callalin.android.album.library.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import cn.callalin.android.album.library.model.ImageData;
import cn.callalin.android.core.config.TaskExecutor;

/**
 * 先从缓存取图，未命中时在后台加载
 */
public class ImageLoadHelper {
    BitmapCache imageCache = new BitmapCache();
    Handler handler = new Handler();

    public void display(boolean showOriginWhenCacheMiss, ImageData imageData, ImageView imageUI) {
        // The tag records the path this view was last asked to show, and is set before any cache
        // lookup.
        imageUI.setTag(imageData.getPath());

        Bitmap bitmap = imageCache.get(imageData.getPath());
        if (bitmap != null) {
            imageUI.setImageBitmap(bitmap);
        } else if (!showOriginWhenCacheMiss) {
            TaskExecutor.execute(new ImageLoadTask(this, imageData, imageUI));
        }
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        imageCache.clear();
    }
}
