/*
 * Handles the result of loading the default share image. On success it points each channel entry's
 * content, and the default image's content, at the file the image loader cached on disk, then
 * finishes the loader. Failure or cancellation sends the loader to retry instead. It is only
 * created by ShareDataCallback, once channels are found to carry no distinct images.
 */
package cn.callalin.android.share;

import android.graphics.Bitmap;
import android.view.View;

import cn.callalin.android.share.data.ShareType;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ShareImageLoadListener implements ImageLoadingListener {

    final ShareDataCallback callback;
    final ShareData2 shareData;
    final ImageLoader loader;

    ShareImageLoadListener(ShareDataCallback callback, ShareData2 shareData, ImageLoader imageLoader) {
        this.callback = callback;
        this.shareData = shareData;
        this.loader = imageLoader;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        callback.loader.retry();
        callback.loader.log("ImageLoaderUtils. onLoadingFailed");
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        callback.loader.log("ImageLoaderUtils. onLoadingComplete:" + imageUri);
        // Every channel gets the default image's cached path, since this load only happens when
        // channels share one image or have none.
        if (shareData.getChannelImages() != null) {
            for (ShareType shareType : shareData.getChannelImages().keySet()) {
                shareData.getChannelImages().get(shareType).setContent(
                        loader.getDiskCache().get(imageUri).getAbsolutePath());
            }
        }
        // The default entry is only updated when the cached file is present on disk.
        if (loader != null && loader.getDiskCache() != null && loader.getDiskCache().get(imageUri) != null && loader.getDiskCache().get(imageUri).exists()) {
            shareData.getDefaultImage().setContent(
                    loader.getDiskCache().get(imageUri).getAbsolutePath());
        }

        // Finishing runs any pending finish callback once the paths are set.
        callback.loader.finish();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // Cancellation counts as a failed try, the same as a load failure.
        callback.loader.retry();
        callback.loader.log("ImageLoaderUtils. onLoadingCancelled");
    }
}
