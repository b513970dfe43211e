/*
 * Stand-in for the outside Xiaomi push SDK (no registry serves it): the app's push receiver.
 * MiPushClient reports each command's result as a broadcast to the app's package with action
 * ACTION_COMMAND_RESULT; a tapped push arrives with action ACTION_NOTIFICATION_CLICKED (the
 * stand-in has no server and draws no notifications, so a test sends it). Either carries its
 * MiPushCommandMessage / MiPushMessage as the extra EXTRA_MESSAGE. The manifest's intent-filter
 * lists both actions.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_COMMAND_RESULT = "com.xiaomi.mipush.sdk.stand_in.COMMAND_RESULT";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.xiaomi.mipush.sdk.stand_in.NOTIFICATION_CLICKED";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_COMMAND_RESULT.equals(intent.getAction())) {
            onCommandResult(context, (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
        } else if (ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context, (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
        }
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
