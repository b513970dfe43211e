/*
 * Stand-in for the outside ShareSDK (no registry serves it). No network and no client app: a
 * share reports the params it was asked to share to the PlatformActionListener (onComplete); a
 * third-party login (showUser) authorizes a user on first use (generated user id and token, kept in
 * the PlatformDb) and reports the user id, token and name; removeAccount forgets that user.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.UUID;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_SHARE = 1;
    private static final int ACTION_USER_INFO = 2;
    private static final int ACTION_FOLLOW = 3;

    private final Context context;
    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    protected Platform(Context context, String name) {
        this.context = context;
        this.name = name;
        this.db = new PlatformDb(context.getSharedPreferences("sharesdk_stand_in_" + name, Context.MODE_PRIVATE));
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * Reads the platform's attribute from assets/ShareSDK.xml (&lt;Wechat AppId="..." .../&gt;),
     * null when absent.
     */
    public String getDevinfo(String key) {
        return ShareSDK.readDevinfo(context, name, key);
    }

    public void share(ShareParams params) {
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, params.toMap());
        }
    }

    /**
     * The stand-in knows only the authorized user, whatever the account: it is authorized first
     * when there is none.
     */
    public void showUser(String account) {
        if (db.getUserId() == null) {
            String id = UUID.randomUUID().toString().replace("-", "");
            db.put("userId", id);
            db.put("token", UUID.randomUUID().toString().replace("-", ""));
            db.put("nickname", name + "_" + id.substring(0, 6));
        }
        if (listener != null) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("openid", db.getUserId());
            data.put("token", db.get("token"));
            data.put("nickname", db.getUserName());
            listener.onComplete(this, ACTION_USER_INFO, data);
        }
    }

    /**
     * Keeps the followed accounts in the PlatformDb ("followed", comma-separated), as the service
     * would, and reports the follow to the listener, if any.
     */
    public void followFriend(String account) {
        String followed = db.get("followed");
        db.put("followed", followed == null ? account : followed + "," + account);
        if (listener != null) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("account", account);
            listener.onComplete(this, ACTION_FOLLOW, data);
        }
    }

    public void removeAccount() {
        db.clear();
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    /**
     * What to share; each setter records one param under its name.
     */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setImageData(Bitmap imageData) {
            params.put("imageData", imageData);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        protected HashMap<String, Object> toMap() {
            return new HashMap<String, Object>(params);
        }
    }
}
