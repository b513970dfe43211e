package cn.callalin.android.account;

import android.net.Uri;

import cn.callalin.android.account.activity.LoginLauncher;
import cn.callalin.android.account.api.data.CheckType;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.protocol.ProtocolHandler;
import cn.callalin.android.core.ui.CallalinWebView;

import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

public class UserProtocolHandler implements ProtocolHandler {

    /**
     * Static so AccountManager can reply after the login screen finishes, and weak so a closed
     * page is not kept alive.
     */
    private static WeakReference<CallalinWebView> webView;
    private static String callbackName;

    @Override
    public String handle(WeakReference<CallalinWebView> webView, Uri url, String callbackName) {
        String host = url.getHost();
        String path = url.getPath();
        String fromPage = "";
        // Without a "from" parameter, get(0) on the empty list throws. The exception is swallowed
        // and fromPage stays "".
        try {
            fromPage = url.getQueryParameters("from").get(0);
        } catch (Exception e) {
        }
        if ("user".equals(host)) {
            if ("/get".equals(path)) {
                // Reply is {"success":true,"data":<user>} or {"success":false}.
                JSONObject object = new JSONObject();
                if (AccountManager.getInstance().getUser() != null) {
                    object.put("success", true);
                    object.put("data", AccountManager.getInstance().getUser());
                } else {
                    object.put("success", false);
                }
                return object.toJSONString();
            } else if ("/login".equals(path)) {
                // With no current activity, nothing opens and no callback is stored. 0x01 and 0x02
                // are the request codes for login and register.
                if (TaskExecutor.getCurrentActivity() != null) {
                    UserProtocolHandler.webView = webView;
                    UserProtocolHandler.callbackName = callbackName;
                    AccountManager.getInstance().login(TaskExecutor.getCurrentActivity(), CheckType.FALSE, 0x01, fromPage);
                }
            } else if ("/logout".equals(path)) {
                // The logout notification calls replyPendingCallback, which answers any earlier
                // pending login or register call with success false.
                AccountManager.getInstance().logout();
            } else if ("/register".equals(path)) {
                if (TaskExecutor.getCurrentActivity() != null) {
                    UserProtocolHandler.webView = webView;
                    UserProtocolHandler.callbackName = callbackName;
                    LoginLauncher.startBindForResult(TaskExecutor.getCurrentActivity(), CheckType.FALSE, 0x02, fromPage);
                }
            }
        }
        // Login, logout, register and unknown paths return "" at once. Any result comes later
        // through replyPendingCallback.
        return "";
    }

    /**
     * Sends the current user state to the stored callback, then clears the reference, so each
     * pending call is answered at most once. Does nothing if the web view was already collected.
     */
    public static void replyPendingCallback() {
        if (webView != null) {
            CallalinWebView webView = UserProtocolHandler.webView.get();
            if (webView != null) {
                JSONObject object = new JSONObject();
                if (AccountManager.getInstance().getUser() != null) {
                    object.put("success", true);
                    object.put("data", AccountManager.getInstance().getUser());
                } else {
                    object.put("success", false);
                }
                webView.handleCallback(UserProtocolHandler.callbackName, object.toJSONString());
                UserProtocolHandler.webView.clear();
            }
        }
    }
}
