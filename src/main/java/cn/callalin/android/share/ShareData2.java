/*
 * Holds one share-info result, reused across retries.
 */
package cn.callalin.android.share;

import cn.callalin.android.share.data.ShareInfo;
import cn.callalin.android.share.data.ShareType;

import java.util.Map;

/**
 * 封装要分享的内容，图片链接等
 */
public class ShareData2 {
    /**
     * Per-channel entries keyed by share type, each carrying an image URL and, after loading,
     * content.
     */
    private Map<ShareType, ShareInfo> channelImages;
    /**
     * Fallback image loaded when channels carry no distinct images.
     */
    private ShareInfo defaultImage;

    public Map<ShareType, ShareInfo> getChannelImages() {
        return channelImages;
    }

    public void setChannelImages(Map<ShareType, ShareInfo> channelImages) {
        this.channelImages = channelImages;
    }

    public ShareInfo getDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(ShareInfo defaultImage) {
        this.defaultImage = defaultImage;
    }
}
