package cn.callalin.android.core.utils;

import android.graphics.Bitmap;

import cn.callalin.android.core.config.TaskExecutor;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;

/**
 * Image loading and compression.
 */
public class ImageUtils {

    /**
     * The shared Universal Image Loader, set up with the default configuration on first use.
     */
    public static ImageLoader getImageLoader() {
        ImageLoader loader = ImageLoader.getInstance();
        synchronized (ImageUtils.class) {
            if (!loader.isInited()) {
                loader.init(ImageLoaderConfiguration.createDefault(TaskExecutor.getContext()));
            }
        }
        return loader;
    }

    /**
     * bitmap as JPEG bytes, lowering the quality in steps of 10 until they fit in maxBytes; at
     * quality 10 the result is returned even when it is still larger.
     */
    public static byte[] compress(Bitmap bitmap, int maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }
}
