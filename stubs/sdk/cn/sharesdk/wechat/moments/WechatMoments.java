/*
 * Stand-in for the outside ShareSDK (no registry serves it): the WechatMoments platform, which shares
 * and logs in as cn.sharesdk.framework.Platform describes.
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        super(context, NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
