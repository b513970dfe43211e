package cn.callalin.android.message;

import android.content.Intent;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.message.barcode.CaptureActivity;
import cn.callalin.android.message.barcode.MyBarcodeActivity;
import cn.callalin.android.message.friend.MessageAddFriendsActivity;

/**
 * @description:消息中心跳转
 */
public class MessageNavigator {

    /**
     * 打开附近的人
     */
    public static void openNearby() {
        // Each opener logs a message-box event with a localized label before it launches the
        // screen.
        MessageItemUtils.logMessageBoxEvent(TaskExecutor.getContext().getString(R.string.message__nearby));
        Intent intent = new Intent(TaskExecutor.getContext(), MessageAddFriendsActivity.class);
        // The activity is started from the application context, not an activity, so
        // FLAG_ACTIVITY_NEW_TASK is required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TaskExecutor.getContext().startActivity(intent);
    }

    /**
     * 打开我的二维码
     */
    public static void openMyBarcode() {
        MessageItemUtils.logMessageBoxEvent(TaskExecutor.getContext().getString(R.string.message__log_click_my_code));
        Intent intent = new Intent(TaskExecutor.getContext(), MyBarcodeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This screen also opens without a transition animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        TaskExecutor.getContext().startActivity(intent);
    }

    /**
     * 打开扫一扫
     */
    public static void openScanner() {
        MessageItemUtils.logMessageBoxEvent(TaskExecutor.getContext().getString(R.string.message__log_click_scan));
        Intent intent = new Intent(TaskExecutor.getContext(), CaptureActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TaskExecutor.getContext().startActivity(intent);
    }
}
