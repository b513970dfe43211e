/*
 * Stand-in for the outside ShareSDK (no registry serves it): the SinaWeibo platform, which shares
 * and logs in as cn.sharesdk.framework.Platform describes.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
        super(context, NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
        public float latitude;
        public float longitude;

        @Override
        protected HashMap<String, Object> toMap() {
            HashMap<String, Object> map = super.toMap();
            if (latitude != 0 || longitude != 0) {
                map.put("latitude", latitude);
                map.put("longitude", longitude);
            }
            return map;
        }
    }
}
