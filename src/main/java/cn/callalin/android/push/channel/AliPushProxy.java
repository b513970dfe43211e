/*
 * Implements PushProxy on top of the Alibaba cloud push SDK, fetching the service from
 * PushServiceFactory on each call. setNotificationType does nothing and getTopics returns null.
 * Each other method issues one asynchronous SDK request with a callback object that only logs the
 * outcome, so no result or failure reaches the caller. start initializes the factory and then
 * registers the device.
 */
package cn.callalin.android.push.channel;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.callalin.android.core.utils.LogUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import java.util.List;

/**
 * 阿里推送proxy
 */
public class AliPushProxy implements PushProxy {
    /**
     * Left empty, so a type set through this proxy has no effect.
     */
    @Override
    public void setNotificationType(int type) {
    }

    /**
     * Returns null rather than a list, so callers must check for null before reading topics.
     */
    @Override
    public List<String> getTopics() {
        return null;
    }

    /**
     * Example: accepting 8:00 to 22:00 sets do-not-disturb from 22:00 to 8:00, because the end
     * time is passed as the start.
     */
    @Override
    public void setAcceptTime(int startHour, int startMinute, int endHour, int endMinute) {
        // 免打扰时段为接收时段之外的时间
        PushServiceFactory.getCloudPushService().setDoNotDisturb(
                endHour, endMinute, startHour, startMinute, new DoNotDisturbCallback(this));
    }

    @Override
    public void setTag(@NonNull String reason) {
        PushServiceFactory.getCloudPushService().bindTag(1, new String[]{reason}, null, new SetTagCallback(this));
    }

    @Override
    public void setAlias(@NonNull String alias) {
        PushServiceFactory.getCloudPushService().addAlias(alias, new SetAliasCallback(this));
    }

    /**
     * Only lists the device's tags here; ResetTagCallback then unbinds old prefixed tags and binds
     * prefix plus tag once the list arrives.
     */
    @Override
    public void resetTagByPrefix(@NonNull String tag, @NonNull final String prefix) {
        final CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
        final String tagName = tag;
        cloudPushService.listTags(1, new ResetTagCallback(this, prefix, tagName, cloudPushService));
    }

    /**
     * An IllegalArgumentException thrown while issuing the request is logged and swallowed.
     */
    @Override
    public void deleteTag(@NonNull String reason) {
        try {
            PushServiceFactory.getCloudPushService().unbindTag(1, new String[]{reason}, null, new DeleteTagCallback(this));
        } catch (IllegalArgumentException e) {
            LogUtils.logException("AliPushProxy", e);
        }
    }

    @Override
    public void bindAccount2(@NonNull String account) {
        PushServiceFactory.getCloudPushService().bindAccount(account, new BindAccountCallback(this));
    }

    /**
     * Silences the whole day by setting do-not-disturb from 00:00 to 23:59.
     */
    @Override
    public void pausePush() {
        PushServiceFactory.getCloudPushService().setDoNotDisturb(0, 0, 23, 59, new PausePushCallback(this));
    }

    @Override
    public void start(Context context) {
        PushServiceFactory.init(context);
        PushServiceFactory.getCloudPushService().register(context, new RegisterCallback(this));
    }
}
