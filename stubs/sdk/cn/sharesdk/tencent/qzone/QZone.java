/*
 * Stand-in for the outside ShareSDK (no registry serves it): the QZone platform, which shares
 * and logs in as cn.sharesdk.framework.Platform describes.
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone(Context context) {
        super(context, NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
