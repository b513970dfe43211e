package cn.callalin.android.album.library.loader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of grid thumbnails keyed by image path, bounded by their byte size to
 * DisplayUtils.getMaxCacheSize() (an eighth of the heap); the least recently used go first.
 */
public class BitmapCache extends LruCache<String, Bitmap> {

    public BitmapCache() {
        super((int) Math.min(DisplayUtils.getMaxCacheSize(), Integer.MAX_VALUE));
    }

    @Override
    protected int sizeOf(String path, Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    /**
     * Drops every entry; the bitmaps are not recycled, since views may still show them.
     */
    public void clear() {
        evictAll();
    }
}
