/*
 * Receives callbacks from the Alibaba push SDK and logs them. Only an opened notification leads to
 * action. Its extras string is parsed into PushData, and when parsing yields a result an
 * AliPushOpenRunnable is posted through TaskExecutor to start PushActivity.
 */
package cn.callalin.android.push;

import android.content.Context;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.push.data.PushData;
import cn.callalin.android.push.parser.PushDataParser;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

public class AliPushMessageReceiver extends MessageReceiver {

    @Override
    public void onNotification(final Context context, String title, String summary, Map<String, String> extraMap) {
        // 消息接收处理

        LogUtils.debug("push-msg", "收到一条推送通知 ： " + title );
        // Extras are only logged, one line per key; nothing opens from a notification that has
        // merely arrived.
        if (extraMap == null) {
            LogUtils.debug("push-msg", "extraMap is null");
        } else {
            for (Map.Entry<String, String> entry: extraMap.entrySet()) {
                LogUtils.debug("push-msg", "@Get diy param : Key=" + entry.getKey() + " , Value=" + entry.getValue());
            }
        }

    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        // The catch stops a message whose title cannot be read, such as a null message, from
        // throwing out of the callback.
        try {
            LogUtils.debug("push-msg", "收到一条推送消息 ： " + cPushMessage.getTitle());
        } catch ( Exception e ) {
            LogUtils.debug("push-msg", e.toString() );
        }
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, final String extraMap) {
        LogUtils.debug("push-msg", "onNotificationOpened ： " + " : " + title + " : " + summary + " : " + extraMap );
        // A null parse result means nothing is opened for this tap.
        PushData pushData = PushDataParser.parse( extraMap );
        if ( pushData != null ) {
            TaskExecutor.post( new AliPushOpenRunnable( this, context, pushData ) );
        }
    }

    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        LogUtils.debug("push-msg", "onNotificationRemoved ： " + messageId);
    }

}
