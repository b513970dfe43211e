/*
 * Stand-in for the outside ShareSDK (no registry serves it): the QQ platform, which shares
 * and logs in as cn.sharesdk.framework.Platform describes.
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context, NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
