/*
 * Stand-in for the outside ShareSDK (no registry serves it): the Wechat platform, which shares
 * and logs in as cn.sharesdk.framework.Platform describes.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context, NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
