package cn.callalin.android.core.utils;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The shared image loader, see {@link ImageUtils#getImageLoader()}.
 */
public class ImageLoaderUtils {

    public static ImageLoader getImageLoader() {
        return ImageUtils.getImageLoader();
    }
}
