/*
 * Stand-in for the outside Xiaomi push SDK (no registry serves it). No network: it keeps what the
 * app tells it in the app's SharedPreferences "mipush_stand_in" (regId, topics as a comma list,
 * alias, account, acceptTime "startHour:startMinute-endHour:endMinute", paused, notificationType)
 * and reports each command's result to the app's PushMessageReceiver (see there): registerPush
 * gives the device a generated regId (the first argument of the "register" result; an empty app id
 * or key fails with result code 1), the other calls answer with their own command and arguments.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MiPushClient {

    private static final String COMMAND_REGISTER = "register";
    private static final String COMMAND_SET_ALIAS = "set-alias";
    private static final String COMMAND_SET_ACCOUNT = "set-account";
    private static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    private static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";
    private static final String COMMAND_SET_ACCEPT_TIME = "accept-time";
    private static final String COMMAND_PAUSE_PUSH = "pause-push";

    public static void registerPush(Context context, String appId, String appKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            report(context, COMMAND_REGISTER, Collections.<String>emptyList(), 1, "empty app id or app key");
            return;
        }
        String regId = prefs(context).getString("regId", null);
        if (regId == null) {
            // The regId is generated here on the device and needs no network, unlike the Xiaomi
            // SDK, where the push server assigns it after registerPush contacts it.
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("regId", regId).commit();
        }
        report(context, COMMAND_REGISTER, Collections.singletonList(regId), 0, null);
    }

    public static void setLocalNotificationType(Context context, int notifyType) {
        prefs(context).edit().putInt("notificationType", notifyType).commit();
    }

    public static synchronized List<String> getAllTopic(Context context) {
        String topics = prefs(context).getString("topics", "");
        return TextUtils.isEmpty(topics) ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(topics.split(",")));
    }

    /**
     * Setting the window also resumes a paused push.
     */
    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
        String window = startHour + ":" + startMin + "-" + endHour + ":" + endMin;
        prefs(context).edit().putString("acceptTime", window).putBoolean("paused", false).commit();
        report(context, COMMAND_SET_ACCEPT_TIME, Collections.singletonList(window), 0, null);
    }

    public static void pausePush(Context context, String category) {
        prefs(context).edit().putBoolean("paused", true).commit();
        report(context, COMMAND_PAUSE_PUSH, Collections.<String>emptyList(), 0, null);
    }

    public static synchronized void subscribe(Context context, String topic, String category) {
        List<String> topics = getAllTopic(context);
        if (!topics.contains(topic)) {
            topics.add(topic);
        }
        prefs(context).edit().putString("topics", TextUtils.join(",", topics)).commit();
        report(context, COMMAND_SUBSCRIBE_TOPIC, Collections.singletonList(topic), 0, null);
    }

    public static synchronized void unsubscribe(Context context, String topic, String category) {
        List<String> topics = getAllTopic(context);
        topics.remove(topic);
        prefs(context).edit().putString("topics", TextUtils.join(",", topics)).commit();
        report(context, COMMAND_UNSUBSCRIBE_TOPIC, Collections.singletonList(topic), 0, null);
    }

    public static void setAlias(Context context, String alias, String category) {
        prefs(context).edit().putString("alias", alias).commit();
        report(context, COMMAND_SET_ALIAS, Collections.singletonList(alias), 0, null);
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        prefs(context).edit().putString("account", userAccount).commit();
        report(context, COMMAND_SET_ACCOUNT, Collections.singletonList(userAccount), 0, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
    }

    private static void report(Context context, String command, List<String> arguments, long resultCode, String reason) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_COMMAND_RESULT);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushCommandMessage(command, arguments, resultCode, reason));
        context.sendBroadcast(intent);
    }
}
