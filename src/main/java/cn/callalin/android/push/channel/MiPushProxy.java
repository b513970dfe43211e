/*
 * Implements PushProxy with the Xiaomi MiPushClient, passing the context given at construction
 * into each call except start. start registers with the context it receives and with the app id
 * and key read from manifest meta-data. Topic handling builds on getAllTopic: setTag subscribes
 * only to a topic not already present, and resetTagByPrefix moves the device from old prefixed
 * topics to prefix plus tag. Calls that take a trailing argument pass null for it.
 */
package cn.callalin.android.push.channel;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.MetaDataUtils;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

/**
 * 小米推送proxy
 */
public class MiPushProxy implements PushProxy {
    /**
     * Context used by every call except start, held for the proxy's whole lifetime.
     */
    private Context context;

    public MiPushProxy(Context context) {
        this.context = context;
    }

    @Override
    public void setNotificationType(int type) {
        MiPushClient.setLocalNotificationType(context, type);
    }

    @Override
    public List<String> getTopics() {
        return MiPushClient.getAllTopic(context);
    }

    /**
     * The window is passed straight through as the accepting period, without turning it into a
     * do-not-disturb range as the Alibaba proxy does.
     */
    @Override
    public void setAcceptTime(int startHour, int startMinute, int endHour, int endMinute) {
        MiPushClient.setAcceptTime(context, startHour, startMinute, endHour, endMinute, null);
    }

    @Override
    public void setTag(@NonNull String reason) {
        // Subscribes only when the current topic list is empty or lacks reason.
        try {
            List<String> topics = MiPushClient.getAllTopic(context);
            if ((CollectionUtils.isEmpty(topics)) || (!topics.contains(reason))) {
                MiPushClient.subscribe(context, reason, null);
            }
        } catch (IllegalArgumentException e) {
            LogUtils.logException("Exception", e);
        }
    }

    @Override
    public void setAlias(@NonNull String alias) {
        MiPushClient.setAlias(context, alias, null);
    }

    /**
     * Example with prefix v_ and tag 2: topics [v_1, news] lack v_2, so v_1 is unsubscribed, news
     * is kept because it lacks the prefix, and v_2 is subscribed; if v_2 is already present
     * nothing changes.
     */
    @Override
    public void resetTagByPrefix(@NonNull String tag, @NonNull String prefix) {
        List<String> topics = MiPushClient.getAllTopic(context);
        String fullTag = prefix + tag;
        // With an empty topic list there is nothing to remove, so it subscribes directly.
        if (CollectionUtils.isEmpty(topics)) {
            MiPushClient.subscribe(context, fullTag, null);
        } else {
            if (!topics.contains(fullTag)) {
                for (String tmp : topics) {
                    //如果不是前缀的标签,不删
                    if (!tmp.startsWith(prefix)) {
                        continue;
                    }
                    //如果标签等于tag的,不删
                    if (tmp.equals(tag)) {
                        continue;
                    }
                    MiPushClient.unsubscribe(context, tmp, null);
                }
                MiPushClient.subscribe(context, fullTag, null);
            }
        }
    }

    @Override
    public void deleteTag(@NonNull String reason) {
        // Unsubscribes without first checking whether the topic is in the current list.
        MiPushClient.unsubscribe(context, reason, null);
    }

    @Override
    public void bindAccount2(@NonNull String account) {
        MiPushClient.setUserAccount(context, account, null);
    }

    @Override
    public void pausePush() {
        MiPushClient.pausePush(context, null);
    }

    /**
     * The app id and key come from the manifest meta-data; CallalinPushReceiver gets the result.
     */
    @Override
    public void start(Context context) {
        MiPushClient.registerPush(context, MetaDataUtils.getString("com.xiaomi.push.app_id"),
                MetaDataUtils.getString("com.xiaomi.push.app_key"));
    }

}
