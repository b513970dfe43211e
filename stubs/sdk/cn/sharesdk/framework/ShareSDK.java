/*
 * Stand-in for the outside ShareSDK (no registry serves it): hands out the five platforms the app
 * uses by name and reads their settings from assets/ShareSDK.xml. The context comes from initSDK or
 * getPlatform(Context, String); the calls without a context use the last one given.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

public class ShareSDK {

    private static final String[] NAMES = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME};

    private static volatile Context appContext;

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Platform getPlatform(Context context, String name) {
        initSDK(context);
        return getPlatform(name);
    }

    /**
     * Null for an unknown name or before any context was given.
     */
    public static Platform getPlatform(String name) {
        Context context = appContext;
        if (context == null || name == null) {
            return null;
        }
        if (name.equals(Wechat.NAME)) {
            return new Wechat(context);
        } else if (name.equals(WechatMoments.NAME)) {
            return new WechatMoments(context);
        } else if (name.equals(QQ.NAME)) {
            return new QQ(context);
        } else if (name.equals(QZone.NAME)) {
            return new QZone(context);
        } else if (name.equals(SinaWeibo.NAME)) {
            return new SinaWeibo(context);
        }
        return null;
    }

    public static Platform[] getPlatformList() {
        if (appContext == null) {
            return null;
        }
        Platform[] platforms = new Platform[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            platforms[i] = getPlatform(NAMES[i]);
        }
        return platforms;
    }

    static String readDevinfo(Context context, String platformName, String key) {
        InputStream in = null;
        try {
            in = context.getAssets().open("ShareSDK.xml");
            XmlPullParser parser = android.util.Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && platformName.equals(parser.getName())) {
                    return parser.getAttributeValue(null, key);
                }
            }
        } catch (Exception e) {
            // No settings file: the platform has no settings.
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {
                }
            }
        }
        return null;
    }
}
