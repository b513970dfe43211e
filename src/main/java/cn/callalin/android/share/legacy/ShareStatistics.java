/*
 * Legacy helpers that record share analytics events and map channels to display names.
 */
package cn.callalin.android.share.legacy;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.stat.oort.analytics.Analytics;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.share.data.ShareType;

/**
 * 这个类提供的方法已经废弃
 */
@Deprecated
public class ShareStatistics {
    /**
     * Does nothing for an empty key. Otherwise it passes "share" and eventKey + "_" + eventValue
     * to Analytics.recordInContext, so ("home", "cancel") records "home_cancel".
     */
    public static void trackEvent(String eventKey, String eventValue) {
        if (StringUtils.isNotEmpty(eventKey))
            Analytics.recordInContext(TaskExecutor.getContext(), "share", eventKey + "_" + eventValue);
    }

    /**
     * Maps each of the six listed ShareType values to the display name used in events and toasts;
     * a value not listed keeps the default unknown-channel label.
     */
    public static String getChannelName(ShareType type) {
        String name = "未知分享";
        switch (type) {
            case WeiXin:
                name = "微信好友";
                break;
            case WeiXinMoment:
                name = "微信朋友圈";
                break;
            case QQ:
                name = "QQ好友";
                break;
            case QZone:
                name = "QQ空间";
                break;
            case QQWeiBo:
                name = "腾讯微博";
                break;
            case Sina:
                name = "新浪微博";
                break;
        }
        return name;
    }
}
