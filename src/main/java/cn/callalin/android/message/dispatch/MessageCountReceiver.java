/*
 * Broadcast receiver that forwards the message count changed action to a MessageCountListener.
 * register and unregister attach it to the TaskExecutor context, and both ignore a null receiver.
 * They must be called in pairs for the same instance.
 */
package cn.callalin.android.message.dispatch;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.receiver.ActivityWeakReceiver;
import cn.callalin.android.core.utils.LogUtils;

/**
 * The listener is held through ActivityWeakReceiver, and getActivity() may return null, which
 * onReceive checks.
 */
public class MessageCountReceiver extends ActivityWeakReceiver<MessageCountListener> {

    public MessageCountReceiver(MessageCountListener messageCountListener) {
        super(messageCountListener);
    }

    public static void register(MessageCountReceiver messageCountReceiver) {
        if (messageCountReceiver != null) {
            TaskExecutor.getContext().registerReceiver(messageCountReceiver, new IntentFilter("cn.callalin.android.mercury.MESSAGE_COUNT_CHANGED"));
        }
    }

    public static void unregister(MessageCountReceiver messageCountReceiver) {
        if (messageCountReceiver != null) {
            TaskExecutor.getContext().unregisterReceiver(messageCountReceiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception thrown by the listener is logged and swallowed, so one failing listener
        // does not escape from the broadcast delivery.
        try {
            MessageCountListener countListener = getActivity();
            if (countListener != null) {
                countListener.onCountChanged();
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

}
