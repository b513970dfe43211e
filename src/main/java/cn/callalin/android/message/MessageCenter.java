package cn.callalin.android.message;

import android.content.Intent;
import android.support.v4.util.Pair;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.PreferenceUtils;
import cn.callalin.android.message.api.data.MessageRootData;
import cn.callalin.android.message.db.MessageDbManager;

public class MessageCenter {


    public static MessageCenter getInstance() {
        return MessageCenterHolder.instance;
    }

    MessageCenter() {
    }

    /**
     * Only a positive count from the save flags the home icon, logs the event and sends the
     * broadcast. Otherwise nothing else happens.
     */
    public void onMessageRootUpdated(MessageRootData root) {
        long count = MessageDbManager.getInstance().saveRoot(root);
        if (count <= 0) return;

        // 主页消息增加
        PreferenceUtils.putBoolean("message_center", "show_message_icon", true);
        MessageItemUtils.logMessageBoxEvent("新消息-总量");

        sendMessageCountBroadcast(true);
    }

    private void sendMessageCountBroadcast(boolean hasNewMessage) {
        // Both unread counts are read from the database at send time: first as
        // number_message_count, second as total_message_count.
        Pair<Integer, Integer> unreadCount = MessageDbManager.getInstance().getUnreadCounts();
        Intent intent = new Intent("cn.callalin.android.mercury.MESSAGE_COUNT_CHANGED");
        intent.putExtra("number_message_count", unreadCount.first);
        intent.putExtra("total_message_count", unreadCount.second);
        intent.putExtra("has_new_message", hasNewMessage);
        TaskExecutor.getContext().sendBroadcast(intent);
    }


}
