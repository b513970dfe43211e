/*
 * Handles MiPush callbacks in two ways. A clicked notification's JSON content becomes PushData,
 * which is handed to CallalinPushOpenRunnable through TaskExecutor.post. A successful register
 * command passes its first argument as the registration ID to PushManager.register, which then
 * applies settings and syncs tags. Each callback also writes a summary to both LogUtils and
 * LogRecorder.
 */
package cn.callalin.android.push;

import android.content.Context;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.LogRecorder;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.MiscUtils;
import cn.callalin.android.push.data.PushData;
import cn.callalin.android.push.data.PushRegistration;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONObject;

public class CallalinPushReceiver extends PushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageClicked(context, miPushMessage);
        logMiPush(
                "onNotificationMessageClicked:" +
                        "content=" + miPushMessage.getContent() +
                        ",topic=" + miPushMessage.getTopic() +
                        ",alias=" + miPushMessage.getAlias());

        // Null when the content cannot be parsed, so a malformed payload opens nothing.
        PushData pushData = parsePushData(miPushMessage);
        if (pushData != null) {
            TaskExecutor.post(new CallalinPushOpenRunnable(this, context, pushData));
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onCommandResult(context, miPushCommandMessage);
        // Only register commands are acted on; a nonzero result code is logged but not passed on.
        if ("register".equals(miPushCommandMessage.getCommand())) {
            if (miPushCommandMessage.getResultCode() == 0) { // 注册成功
                PushRegistration registration = new PushRegistration();
                // The first command argument is the regId, which PushManager later hashes into the
                // g7 and g30 tags.
                String regId = CollectionUtils.get(miPushCommandMessage.getCommandArguments(), 0);
                registration.setRegId(regId);
                PushManager.getInstance().register(registration);
            }
        }
        logMiPush(
                "onCommandResult:" +
                        "command=" + miPushCommandMessage.getCommand() +
                        ",arguments=" + miPushCommandMessage.getCommandArguments() +
                        ",resultCode=" + miPushCommandMessage.getResultCode() +
                        ",reason=" + miPushCommandMessage.getReason());
    }

    private PushData parsePushData(MiPushMessage miPushMessage) {
        PushData pushData = null;
        try {
            String content = miPushMessage.getContent();
            // A parse failure, including null content, throws into the catch, which returns null.
            JSONObject jsonObj = new JSONObject(content);
            pushData = new PushData();
            // Keys data, pid, suffix, showAction and showUrl map one to one. The pid is later used
            // to report the open status, and showUrl and showAction decide how the push opens.
            pushData.setDataContent(MiscUtils.optString(jsonObj, "data"));
            pushData.setPid(MiscUtils.optString(jsonObj, "pid"));
            pushData.setSuffix(MiscUtils.optString(jsonObj, "suffix"));
            pushData.setShowAction(MiscUtils.optString(jsonObj, "showAction"));
            pushData.setShowUrl(MiscUtils.optString(jsonObj, "showUrl"));
        } catch (Exception e) {
            LogUtils.error("Exception", e);
            pushData = null;
        }
        return pushData;
    }

    /**
     * Logs to the info log and also to LogRecorder under "PUSH".
     */
    private void logMiPush(String log) {
        LogUtils.info("mi-push", log);
        LogRecorder.record("PUSH", log);
    }

}
