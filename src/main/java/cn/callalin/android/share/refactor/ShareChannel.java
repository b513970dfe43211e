package cn.callalin.android.share.refactor;

/**
 * Channels a share can go to. getChannelString() is the channel name the share server takes.
 */
public enum ShareChannel {
    QQ("qq"),
    QQ_ZONE("qzone"),
    SINA("sina"),
    WEIXIN("weixin"),
    WEIXIN_MOMENT("weixin_moment");

    private final String channelString;

    ShareChannel(String channelString) {
        this.channelString = channelString;
    }

    public String getChannelString() {
        return channelString;
    }
}
