/*
 * Lists the error actions that can be routed to. Each has a full url under BASE_URL and the
 * highest version it handles, and the two verify actions also carry the error code that triggers
 * them. Loading the enum registers a handler for each url with UrlDispatcher, which makes the
 * dialog and verify screens reachable through those urls. shouldIntercept decides from a numeric
 * code whether an error is handled here, and isActionSupported checks a url and a version against
 * the matching action.
 */
package cn.callalin.android.core.api.verify;

import cn.callalin.android.core.activity.UrlDispatcher;
import cn.callalin.android.core.utils.StringUtils;

public enum ErrorAction {
    DIALOG_DEFAULT("/dialog/default", "1.1"),
    VERIFY_SMS("/verify/sms", "1.0", 444),
    VERIFY_GEETEST("/verify/geetest", "1.0", 445);

    /**
     * The enum constructor reads this field. Java allows that only because it is a compile-time
     * constant string, so a computed value here would not compile.
     */
    public static final String BASE_URL = "http://error.nav.example";

    public final String url;
    public final String version;
    public final Integer errorCode;

    static {
        // Each action url opens its screen; registered when the actions are first used.
        UrlDispatcher.register(DIALOG_DEFAULT.url, new ErrorDialogHandler());
        UrlDispatcher.register(VERIFY_SMS.url, new VerifyActionHandler(VERIFY_SMS));
        UrlDispatcher.register(VERIFY_GEETEST.url, new VerifyActionHandler(VERIFY_GEETEST));
    }

    ErrorAction(String url, String version) {
        this(url, version, null);
    }

    ErrorAction(String url, String version, Integer errorCode) {
        this.url = BASE_URL + url;
        this.version = version;
        this.errorCode = errorCode;
    }

    /**
     * 判断给定的errorCode是否需要拦截
     *
     * @param errorCode 错误码
     * @return true —— 需要拦截，false —— 不需要拦截
     */
    public static boolean shouldIntercept(int errorCode) {
        // Codes 50000 through 59999 are intercepted by range. Outside that range only 444 and 445
        // match, because DIALOG_DEFAULT has a null errorCode and is skipped.
        if (errorCode >= 50000 && errorCode < 60000) {
            return true;
        }
        for (ErrorAction action : values()) {
            if (action.errorCode != null
                    && action.errorCode == errorCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断给定的errorCode对应的url是否已经支持给定的errorVersion
     *
     * @param errorUrl     错误码对应的url
     * @param errorVersion 版本
     * @return true -- 已经支持, false -- 不支持
     */
    public static boolean isActionSupported(String errorUrl, String errorVersion) {
        ErrorAction action = null;
        if (!StringUtils.isEmpty(errorUrl)) {
            for (ErrorAction item : values()) {
                // Matches by prefix, so a url with more path or a query after an action's url
                // still resolves to that action.
                if (errorUrl.startsWith(item.url)) {
                    action = item;
                    break;
                }
            }
        }

        if (action != null && !StringUtils.isEmpty(errorVersion)) {
            try {
                // An action is supported when its version is at least the requested one. For
                // VERIFY_SMS at "1.0", both "1" and "1.0" pass, while "1.0.1" fails. A non-numeric
                // part makes parseInt throw, and the result is false.
                return compareVersions(action.version, errorVersion) >= 0;
            } catch (NumberFormatException ex) {
                // do nothing
            }
        }

        return false;
    }

    /**
     * Compares the dot-separated integer parts from left to right, treating missing parts as 0,
     * and returns the first non-zero Integer.compare result. Example: "1.0" against "1.0.1"
     * reaches the third part, compares 0 with 1 and returns -1.
     */
    private static int compareVersions(String version1, String version2) {
        String[] tokens1 = version1.split("\\.");
        String[] tokens2 = version2.split("\\.");
        int len = Math.max(tokens1.length, tokens2.length);
        for (int i = 0; i < len; i++) {
            int a = Integer.valueOf(i < tokens1.length ? Integer.parseInt(tokens1[i]) : 0);
            int b = Integer.valueOf(i < tokens2.length ? Integer.parseInt(tokens2[i]) : 0);
            int diff = Integer.compare(a, b);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }
}
