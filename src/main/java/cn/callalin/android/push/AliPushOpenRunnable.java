/*
 * Starts PushActivity with the PushData parsed from an opened Alibaba notification, placed under
 * the "__push_data__" extra.
 */
package cn.callalin.android.push;

import android.content.Context;
import android.content.Intent;

import cn.callalin.android.push.activity.PushActivity;
import cn.callalin.android.push.data.PushData;

import java.util.UUID;

class AliPushOpenRunnable implements Runnable {

    final AliPushMessageReceiver receiver;
    final Context context;
    final PushData pushData;

    AliPushOpenRunnable(AliPushMessageReceiver receiver, Context context, PushData pushData) {
        this.receiver = receiver;
        this.context = context;
        this.pushData = pushData;
    }

    @Override
    public void run() {
        Intent intent = new Intent(context, PushActivity.class);
        intent.putExtra("__push_data__", pushData);
        // A random action makes each intent unequal to earlier ones under Intent.filterEquals.
        intent.setAction(UUID.randomUUID().toString());
        // NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
