/*
 * Singleton that opens the system dialer for a phone number. callPhone either dials at once or
 * parks the request by number in a concurrent map. confirm takes the request out and dials it,
 * while cancel drops it. A new request for a number that is already waiting replaces the old one.
 */
package cn.callalin.android.core.callphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.StringUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Dials phone calls with the dialer. A call that needs confirmation waits, by number, until the
 * user confirms or cancels it.
 */
public class CallPhoneManager {
    private static final String TAG = "CallPhoneManager";
    private static final CallPhoneManager INSTANCE = new CallPhoneManager();

    private final Map<String, PhoneCallRequest> waiting = new ConcurrentHashMap<>();

    public static CallPhoneManager getInstance() {
        return INSTANCE;
    }

    public void callPhone(PhoneCallRequest request) {
        // Null requests and empty numbers are ignored silently.
        if (request == null || StringUtils.isEmpty(request.phone)) {
            return;
        }
        if (request.needConfirm) {
            waiting.put(request.phone, request);
        } else {
            dial(request);
        }
    }

    public void confirm(String phone) {
        // remove both fetches and clears the entry, so a second confirm for the same number finds
        // nothing and does not dial again.
        PhoneCallRequest request = phone == null ? null : waiting.remove(phone);
        if (request != null) {
            dial(request);
        }
    }

    public void cancel(String phone) {
        if (phone != null) {
            waiting.remove(phone);
        }
    }

    private void dial(PhoneCallRequest request) {
        LogUtils.debug(TAG, "dial " + request.phone + " group=" + request.group
                + " source=" + request.source + " label=" + request.label);
        // Prefers the current activity, so the dialer starts in its task, and falls back to the
        // application context.
        Context context = TaskExecutor.getCurrentActivity();
        if (context == null) {
            context = TaskExecutor.getContext();
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + request.phone));
        // A non-activity context must add FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A missing dialer or any other start failure is only logged, and the caller gets no
        // error.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
    }
}
