package cn.callalin.android.album.library.loader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.callalin.android.album.library.model.ImageData;

/**
 * Background load of one grid thumbnail. The bitmap goes into the helper's cache, and is shown only
 * if the view still waits for this path (cells are reused while the grid scrolls).
 */
class ImageLoadTask implements Runnable {

    /**
     * The grid has this many columns, so a thumbnail needs about this share of the screen width.
     */
    private static final int GRID_COLUMNS = 3;

    final ImageLoadHelper helper;
    final ImageData imageData;
    final ImageView imageView;

    ImageLoadTask(ImageLoadHelper helper, ImageData imageData, ImageView imageView) {
        this.helper = helper;
        this.imageData = imageData;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        int size = DisplayUtils.getScreenSize(imageView.getContext())[0] / GRID_COLUMNS;
        final Bitmap bitmap = ImageLoader2.loadBitmap(imageData, size);
        if (bitmap == null) {
            return;
        }
        helper.imageCache.put(imageData.getPath(), bitmap);
        helper.handler.post(new Runnable() {
            @Override
            public void run() {
                if (imageData.getPath().equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }
}
