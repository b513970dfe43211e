/*
 * Tracks one share-info download for a share id, holding its state code, retry count and one-shot
 * finish callback. downloadShareData marks the download as running and asks ShareHelper to fill
 * the same ShareData2. It returns that object right away, so its fields are filled in later.
 * ShareDataCallback and ShareImageLoadListener end each attempt by calling finish or retry.
 */
package cn.callalin.android.share;

import cn.callalin.android.share.legacy.ShareHelper;
import cn.callalin.android.core.utils.LogUtils;

import java.util.Map;

/**
 * [已过时]
 * 不在使用
 */
@Deprecated
public class ShareDataLoader {
    private static final String LOG_TAG = ShareDataLoader.class.getSimpleName();

    private ShareData2 shareData;
    /**
     * Starting at -1 with a maximum of 1, the first retry raises this to 0 and downloads again,
     * and the second raises it to 1 and stops, giving one extra attempt.
     */
    private int tryTimes = -1;
    private int maxTryTimes = 1;
    //0,未初始化
    //1，下载中
    //2，下载完成
    //3,下载失败
    private int state;
    private Runnable onFinish;
    private final String shareId;
    private final Map<String, String> shareDataParams;

    public ShareDataLoader(String shareId, Map<String, String> shareDataParams) {
        this.shareId = shareId;
        this.shareDataParams = shareDataParams;
        shareData = new ShareData2();
    }

    public boolean isDownloading() {
        return state == 1;
    }

    public boolean isFailed() {
        return state == 3;
    }

    public void markDownloading() {
        state = 1;
    }

    /**
     * The finish callback runs at most once, because it is cleared after running.
     */
    public void finish() {
        state = 2;
        if (onFinish != null) {
            onFinish.run();
            onFinish = null;
        }
    }

    /**
     * The state is set to failed first. A new download then sets it back to downloading.
     */
    public void retry() {
        state = 3;
        tryTimes++;
        if (tryTimes < maxTryTimes) {
            log("tryTimes:" + tryTimes + ",maxTryTimes:" + maxTryTimes + ",开始重试。");
            downloadShareData();
        } else {
            //不再重试
            log("tryTimes:" + tryTimes + ",maxTryTimes:" + maxTryTimes + ",不再重试。");
        }
    }

    public void setOnFinish(Runnable onFinish) {
        this.onFinish = onFinish;
    }

    public ShareData2 downloadShareData() {
        log("downloadShareData");
        markDownloading();
        // Every attempt passes the same ShareData2 instance, so retries overwrite the object
        // callers already hold.
        ShareHelper.requestShareInfo(shareId, null, shareData, shareDataParams, new ShareDataCallback(this));
        return shareData;
    }

    void log(String log) {
        LogUtils.e(LOG_TAG, log);
    }

    public ShareData2 getShareData() {
        return shareData;
    }

}
