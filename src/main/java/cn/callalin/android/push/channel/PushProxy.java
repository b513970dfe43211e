package cn.callalin.android.push.channel;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * 推送代理
 */
public interface PushProxy {

    //设置本地通知类型
    void setNotificationType(int type);

    //返回推送标签
    List<String> getTopics();

    //设置接收推送的时间段
    void setAcceptTime(int startHour, int startMinute, int endHour, int endMinute);

    //绑定标签
    void setTag(@NonNull String reason);

    //设置别名
    void setAlias(@NonNull String alias);

    //根据前缀重置标签
    void resetTagByPrefix(@NonNull String tag, @NonNull String prefix);

    //解绑标签
    void deleteTag(@NonNull String reason);

    //绑定用户账号
    void bindAccount2(@NonNull String account);

    //暂停推送
    void pausePush();

    // Starts the SDK and registers the device; the result reaches PushManager.register.
    void start(Context context);

}
