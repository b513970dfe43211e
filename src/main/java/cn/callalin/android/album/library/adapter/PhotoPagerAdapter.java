/*
 * Supplies full-screen zoomable pages for a view pager, each of which loads its bitmap off the UI
 * thread. instantiateItem creates a PhotoView, tags it with the image path and queues an
 * ImageLoadTask on TaskExecutor. destroyItem sets the tag to false so a pending task skips the
 * page, and recycles the bitmap only in one tag case. release marks the adapter destroyed so that
 * tasks stop delivering bitmaps.
 */
package cn.callalin.android.album.library.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.callalin.android.album.library.loader.DisplayUtils;
import cn.callalin.android.album.library.model.ImageData;
import cn.callalin.android.core.config.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends PagerAdapter {

    private List<ImageData> images = new ArrayList<ImageData>();
    Activity activity;
    /**
     * Taken once from the second value of DisplayUtils.getScreenSize and passed to every bitmap
     * load.
     */
    int screenHeight;
    boolean destroyed = false;

    public PhotoPagerAdapter(Activity activity) {
        super();
        this.activity = activity;
        this.screenHeight = DisplayUtils.getScreenSize(activity)[1];
    }

    public void release() {
        this.destroyed = true;
    }

    public void setImages(List<ImageData> images) {
        // Keeps the caller's list itself, not a copy.
        this.images = images;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PhotoView imageView = (PhotoView) object;
        // The old tag is read before it is overwritten; the bitmap is recycled only when that tag
        // was Boolean.TRUE, so a page whose tag still holds the path set in instantiateItem keeps
        // its bitmap.
        Object isLoadNeed = imageView.getTag();
        imageView.setTag(false);
        container.removeView(imageView);
        Drawable drawable = imageView.getDrawable();

        if (drawable != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (isLoadNeed == Boolean.TRUE &&bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                Log.e("ESA"," bitmap recycle");
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView imageView = new PhotoView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setAdjustViewBounds(true);

        ImageData imageData = images.get(position);

        // -1 is MATCH_PARENT for both width and height.
        container.addView(imageView, -1, -1);
        imageView.setTag(imageData.getPath());

        TaskExecutor.execute(new ImageLoadTask(this, imageData, imageView));

        return imageView;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
