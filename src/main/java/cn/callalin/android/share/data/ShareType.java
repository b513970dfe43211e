package cn.callalin.android.share.data;

/**
 * Share channels of the legacy share path. getType() is the channel name sent to the share server
 * and to the page's share callback, and what parseByType reads back (pages send it lower-case);
 * the constant's name is the key of the channel's own block in the server's reply.
 */
public enum ShareType {
    WeiXin("weixin"),
    WeiXinMoment("weixin_moment"),
    QQ("qq"),
    QZone("qzone"),
    QQWeiBo("qq_weibo"),
    Sina("sina");

    private final String type;

    ShareType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Null when no channel has this name.
     */
    public static ShareType parseByType(String type) {
        for (ShareType shareType : values()) {
            if (shareType.type.equals(type)) {
                return shareType;
            }
        }
        return null;
    }
}
