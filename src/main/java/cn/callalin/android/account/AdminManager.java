/*
 * Tracks a single admin name and tells weakly held CaptchaCallback listeners when it is set,
 * cleared or changed. setAdmin compares the old and new names and picks at most one event.
 * dispatch then calls each live listener inline on the main thread, or posts an AdminActionTask
 * from other threads.
 */
package cn.callalin.android.account;

import cn.callalin.android.account.callback.CaptchaCallback;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.core.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AdminManager {

    private String adminName;
    private final Set<WeakReference<CaptchaCallback>> listeners = new HashSet<>();

    AdminManager() {
    }

    public static AdminManager getInstance() {
        return AdminManagerHolder.instance;
    }

    /**
     * Emptiness is judged by StringUtils.isEmpty. Going from no name to "a" sends LOGIN_SUCCEED
     * with "a". Going from "a" to empty sends LOGOUT with null. Going from "a" to "b" sends
     * CHANGED with "b". Repeating the same name, or passing empty while already empty, changes
     * nothing and sends nothing.
     */
    public void setAdmin(String admin) {
        if (StringUtils.isEmpty(adminName) && !StringUtils.isEmpty(admin)) {
            adminName = admin;
            dispatch(adminName, ActionType.LOGIN_SUCCEED);
        } else if (!StringUtils.isEmpty(adminName) && StringUtils.isEmpty(admin)) {
            adminName = null;
            dispatch(null, ActionType.LOGOUT);
        } else if (!StringUtils.isEmpty(adminName) && !StringUtils.isEmpty(admin) && !adminName.equals(admin)) {
            adminName = admin;
            dispatch(adminName, ActionType.CHANGED);
        }
    }

    /**
     * Same weak-listener scheme as AccountManager: the loop holds the listener lock, and cleared
     * references are pruned during it.
     */
    private void dispatch(String admin, ActionType actionType) {
        synchronized (listeners) {
            Iterator<WeakReference<CaptchaCallback>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<CaptchaCallback> next = iterator.next();
                CaptchaCallback listener = next.get();
                if (listener != null) {
                    if (ThreadUtils.isMainThread()) {
                        dispatchTo(listener, admin, actionType);
                    } else {
                        ThreadUtils.runOnMainThread(new AdminActionTask(this, listener, admin, actionType));
                    }
                } else {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Mapping: LOGIN_SUCCEED to onCaptchaSent(admin), LOGOUT to onReset(), CHANGED to
     * onCaptchaFailed(admin).
     */
    final void dispatchTo(CaptchaCallback listener, String admin, ActionType actionType) {
        switch (actionType) {
            case LOGIN_SUCCEED:
                listener.onCaptchaSent(admin);
                break;
            case LOGOUT:
                listener.onReset();
                break;
            case CHANGED:
                listener.onCaptchaFailed(admin);
                break;
        }
    }

    enum ActionType {
        LOGIN_SUCCEED,
        LOGOUT,
        CHANGED
    }
}
