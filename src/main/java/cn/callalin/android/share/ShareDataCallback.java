/*
 * Receives the share-info response for a ShareDataLoader and decides whether the default image
 * must be fetched. When the channel entries name at least two different URLs, the loader finishes
 * at once. Otherwise the default image URL is loaded with a ShareImageLoadListener, which finishes
 * the loader. A missing default URL or a failed request sends the loader to retry.
 */
package cn.callalin.android.share;

import cn.callalin.android.core.utils.ImageLoaderUtils;
import cn.callalin.android.share.data.ShareInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

class ShareDataCallback implements cn.callalin.android.share.data.ShareDataCallback {

    final ShareDataLoader loader;

    ShareDataCallback(ShareDataLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResult(ShareData2 shareData) {
        loader.log("getShareData onComplete");
        boolean downloadDefault = true;
        if (shareData.getChannelImages() == null || shareData.getChannelImages().size() == 0) {
            loader.log("getShareData 没有特定数据，加载全局图片");
            downloadDefault = true;
        } else {
            String url = null;
            // Compares each channel URL with the first non-null one. For URLs a, a, b the loop
            // stops at b with downloadDefault false, while a, a keeps it true.
            for (ShareInfo shareInfo : shareData.getChannelImages().values()) {
                if (url == null) {
                    url = shareInfo.getUrl();
                } else if (url.equals(shareInfo.getUrl())) {

                } else {
                    //有自己的图片，不要全局的
                    downloadDefault = false;
                    loader.log("onComplete 有自己的图片，不要全局的");
                    break;
                }
            }

            if (downloadDefault) {
                loader.log("onComplete 有特定数据，没有特定图片。");
            }
        }
        ImageLoader imageLoader = ImageLoaderUtils.getImageLoader();
        // Channels have their own images, so no download is needed and the loader finishes
        // directly.
        if (false == downloadDefault) {
            loader.finish();
        } else if (shareData.getDefaultImage() != null && shareData.getDefaultImage().getUrl() != null) {
            loader.log("ImageLoaderUtils.getImageLoader().loadImage");
            // The image is read back from the disk cache, which the loader's defaults leave off.
            imageLoader.loadImage(shareData.getDefaultImage().getUrl(),
                    new DisplayImageOptions.Builder().cacheOnDisk(true).build(),
                    new ShareImageLoadListener(this, shareData, imageLoader));
        } else {
            // With no default URL there is nothing to load, so this counts as a failed try.
            loader.retry();
        }
    }

    @Override
    public void onFailure(String errorCode, int statusCode) {
        // A failed request uses up a try and may start another download before the error is
        // logged.
        loader.retry();
        loader.log("getShareData. onError:" + errorCode);
    }
}
