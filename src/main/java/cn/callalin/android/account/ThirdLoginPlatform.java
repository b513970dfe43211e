/*
 * Lists the supported third-party login platforms, each pairing a ShareSDK platform name with a
 * value string and a progress message. Also offers checks for whether WeChat login can be used.
 */
package cn.callalin.android.account;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.StringUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

public enum ThirdLoginPlatform {
    QQ(QZone.NAME, "qq-space", "正在使用QQ登录"),
    WECHAT(Wechat.NAME, "weixin", "正在使用微信登录");

    public final String platform;
    public final String thirdPartyValue;
    public final String loginMessage;

    ThirdLoginPlatform(String platform, String thirdPartyValue, String loginMessage) {
        this.platform = platform;
        this.thirdPartyValue = thirdPartyValue;
        this.loginMessage = loginMessage;
    }

    /**
     * Looks up by constant name through valueOf. "WECHAT" gives WECHAT, while "weixin" or null
     * gives null instead of throwing.
     */
    public static ThirdLoginPlatform from(String thirdPartyValue) {
        try {
            return valueOf(thirdPartyValue);
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Returns true only when the app contains <package>.wxapi.WXEntryActivity and ShareSDK either
     * has no WeChat platform or has both AppId and AppSecret set. Otherwise returns false.
     */
    public static boolean isWechatEnable() {
        try {
            Platform wechat = ShareSDK.getPlatform(WECHAT.platform);
            if (wechat == null || !StringUtils.isEmpty(wechat.getDevinfo("AppId")) && !StringUtils.isEmpty(wechat.getDevinfo("AppSecret"))) {
                Class.forName(TaskExecutor.getPackageName() + ".wxapi.WXEntryActivity");
                return true;
            }
            return false;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isWechatInstalled(Context context) {
        try {
            // Flag 0 requests no extra metadata; only the package's existence matters.
            context.getPackageManager().getApplicationInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) { // 抛出找不到的异常，说明没有安装
            return false;
        }
    }
}
