/*
 * Static entry points that forward each call to the AccountManager singleton, so other packages
 * can reach its package-private update methods. Nothing is cached here. Every call goes through
 * getInstance, and the first such call triggers the manager's one-time initialization.
 */
package cn.callalin.android.account;

import cn.callalin.android.account.api.data.CheckType;
import cn.callalin.android.account.data.AuthUser;

public class AccountFacade {

    public static String getLastLoginMobile() {
        return AccountManager.getInstance().getLastLoginMobile();
    }

    public static void setLastLoginMobile(String lastLoginMobile) {
        AccountManager.getInstance().saveLastLoginMobile(lastLoginMobile);
    }

    public static void setPhone(String phone) {
        AccountManager.getInstance().updatePhone(phone);
    }

    public static void cancelLogin() {
        AccountManager.getInstance().cancelLogin();
    }

    public static void setCheckType(CheckType checkType) {
        AccountManager.getInstance().updateCheckType(checkType);
    }

    public static void setPasswordSet(boolean passwordSet) {
        AccountManager.getInstance().setPasswordSet(passwordSet);
    }

    /**
     * The manager ignores null. A non-null user has its expiry reset before it is saved and
     * announced as a login.
     */
    public static void setUser(AuthUser authUser) {
        AccountManager.getInstance().setCurrentUser(authUser);
    }
}
