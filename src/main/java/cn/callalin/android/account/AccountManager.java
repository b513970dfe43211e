/*
 * Keeps the signed-in user in memory and mirrors each field into a private SharedPreferences file.
 * At startup it restores the user from that file or, failing that, from an older preferences file.
 * State changes follow one path: mutate currentUser, write it with saveUser, then notify.
 * Notifying sends an app-wide broadcast carrying the user and calls each live, weakly held
 * AccountCallback on the main thread. Login also installs the token as the "authToken" common
 * request parameter and answers any web page waiting on a user protocol call. Logout undoes both
 * and clears third-party platform accounts.
 */
package cn.callalin.android.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.callalin.android.account.activity.LoginLauncher;
import cn.callalin.android.account.api.data.CheckType;
import cn.callalin.android.account.api.data.Gender;
import cn.callalin.android.account.callback.AccountCallback;
import cn.callalin.android.account.data.AuthUser;
import cn.callalin.android.core.api.params.CommonParams;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.protocol.ProtocolRouter;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.core.utils.ThreadUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class AccountManager {
    /**
     * Preferences file that holds the current user. The KEY_ constants below name its entries, one
     * per persisted AuthUser field.
     */
    private static final String DB_NAME = "_am_am_.db";

    private static final String KEY_AUTH_TOKEN = "authToken";
    private static final String KEY_EXPIRED_TIME = "expiredTime";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_BIRTHDAY = "birthday";
    private static final String KEY_CITY_CODE = "cityCode";
    private static final String KEY_CITY_NAME = "cityName";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_HOME_PAGE = "homePage";
    private static final String KEY_CALLALIN_ID = "callalinId";
    private static final String KEY_CREATE_TIME = "createTime";
    private static final String KEY_CHECK_TYPE = "checkType";
    private static final String KEY_VALID_DURATION = "validDuration";
    private static final String KEY_PASSWORD_SET = "passwordSet";
    private static final String KEY_PHONE = "phone";

    /**
     * Kept apart from the user keys, so logout, which removes only those, leaves the last mobile
     * number in place.
     */
    private static final String KEY_LAST_LOGIN_MOBILE = "lastLoginMobile";

    /**
     * Extra name under which broadcasts carry the AuthUser.
     */
    static final String KEY_EXTRA_USER = "__user__";

    /**
     * Weak references let callbacks be garbage-collected without explicit removal, and dispatch
     * prunes the cleared ones. Access is guarded by synchronizing on the set itself.
     */
    private final Set<WeakReference<AccountCallback>> listeners = new HashSet<>();

    /**
     * Null means nobody is logged in. The update methods below do nothing in that state.
     */
    private AuthUser currentUser;

    AccountManager() {
    }

    /**
     * Runs once, from the holder's static initializer. Protocol handlers are registered even when
     * no user is found. A user loaded from the legacy file is saved with refreshExpiredTime false,
     * so it keeps its legacy expiredTime. Either kind of restored user fires the login
     * notification, which also installs its token.
     */
    final void initialize() {
        currentUser = readSavedUser();
        registerProtocolHandlers();

        if (currentUser == null) {
            currentUser = loadLegacyUser();
            if (currentUser == null) {
                return;
            }
            saveUser(currentUser, false);
        }
        notifyLogin();
    }

    /**
     * Reads the older "_AuthManager.db" file, where the literal default "null" marks an absent
     * token. Fields that file lacks get fixed values: empty phone and city code, password marked
     * as set, a 365-day valid duration and CheckType.FALSE.
     */
    private AuthUser loadLegacyUser() {
        SharedPreferences shp = TaskExecutor.getContext().getSharedPreferences("_AuthManager.db", Context.MODE_PRIVATE);
        String accessToken = shp.getString("accessToken", "null");
        if ("null".equals(accessToken)) {
            return null;
        }
        AuthUser authUser = new AuthUser();
        authUser.setAuthToken(accessToken);
        authUser.setNickname(shp.getString("nickname", "示例用户"));
        authUser.setExpiredTime(shp.getLong("expiredTime", -1));
        authUser.setAvatar(shp.getString("avatar", ""));
        authUser.setBirthday(shp.getString("birthday", ""));
        authUser.setCityName(shp.getString("city", "北京"));
        authUser.setCityCode("");
        authUser.setCreateTime(shp.getLong("createTime", -1));
        authUser.setDescription(shp.getString("description", ""));
        authUser.setGender(Gender.from(shp.getString("gender", "")));
        authUser.setHomePage(shp.getString("homePage", ""));
        authUser.setCallalinId(shp.getString("callalinId", ""));
        authUser.setPasswordSet(true);
        authUser.setPhone("");
        authUser.setValidDuration(TimeUnit.DAYS.toMillis(365));
        authUser.setCheckType(CheckType.FALSE);
        return authUser;
    }

    public static AccountManager getInstance() {
        return AccountManagerHolder.instance;
    }

    public AuthUser getUser() {
        return currentUser;
    }

    /**
     * Null or empty input is stored as "", and other values are trimmed, so " 12345 " becomes
     * "12345". apply() writes asynchronously.
     */
    void saveLastLoginMobile(String lastLoginMobile) {
        SharedPreferences shp = getDB();
        SharedPreferences.Editor editor = shp.edit();
        editor.putString(KEY_LAST_LOGIN_MOBILE, trimToEmpty(lastLoginMobile));
        editor.apply();
    }

    /**
     * Returns "" when nothing has been saved.
     */
    String getLastLoginMobile() {
        SharedPreferences shp = getDB();
        return shp.getString(KEY_LAST_LOGIN_MOBILE, "");
    }

    /**
     * Only launches the login screen. currentUser changes later, through setCurrentUser.
     */
    public void login(Activity activity,
                      CheckType checkType,
                      int requestCode,
                      String fromPage) {
        LoginLauncher.startVerifyForResult(activity, checkType, requestCode, fromPage);
    }

    public void verify(Context context,
                       CheckType checkType,
                       String fromPage) {
        LoginLauncher.startVerify(context, checkType, fromPage);
    }

    /**
     * Null is ignored. The expiry becomes now plus the user's valid duration; for a 365-day
     * duration that is now + 31,536,000,000 ms. currentUser is replaced before notifyLogin so
     * listeners and the broadcast see the new user.
     */
    void setCurrentUser(AuthUser user) {
        if (user != null) {
            saveUser(user, true);
            currentUser = user;
            notifyLogin();
        }
    }

    /**
     * currentUser is cleared first, so callbacks and the pending web reply already see no user;
     * the old user is kept for the logout notification. Every user key and the legacy token are
     * removed, so the next initialize finds no one. Storage and the token provider are cleared
     * even when nobody was logged in, but notifications and platform cleanup need a previous user.
     */
    public void logout() {
        AuthUser oldUser = currentUser;
        currentUser = null;
        SharedPreferences shp = getDB();
        SharedPreferences.Editor editor = shp.edit();
        {
            editor.remove(KEY_AUTH_TOKEN);
            editor.remove(KEY_EXPIRED_TIME);
            editor.remove(KEY_NICKNAME);
            editor.remove(KEY_GENDER);
            editor.remove(KEY_AVATAR);
            editor.remove(KEY_BIRTHDAY);
            editor.remove(KEY_CITY_CODE);
            editor.remove(KEY_CITY_NAME);
            editor.remove(KEY_DESCRIPTION);
            editor.remove(KEY_HOME_PAGE);
            editor.remove(KEY_CALLALIN_ID);
            editor.remove(KEY_CREATE_TIME);
            editor.remove(KEY_CHECK_TYPE);
            editor.remove(KEY_VALID_DURATION);
            editor.remove(KEY_PASSWORD_SET);
            editor.remove(KEY_PHONE);
        }
        editor.apply();
        TaskExecutor.getContext().getSharedPreferences("_AuthManager.db", Context.MODE_PRIVATE).edit().remove("accessToken").apply();

        // Removes the authToken common parameter, so later requests no longer carry the old token.
        AccountManager.getInstance().stopListeningToken();
        if (oldUser != null) {
            notifyLogout(oldUser);
            // 清空所有第三方平台保存的用户信息
            Platform[] platforms = ShareSDK.getPlatformList();
            if (platforms != null && platforms.length > 0) {
                for (Platform platform : platforms) {
                    if (platform != null) {
                        platform.removeAccount(true);
                    }
                }
            }
        }
    }

    /**
     * Changes memory and storage only. No listener or broadcast fires, and the expiry is left
     * unchanged.
     */
    void setPasswordSet(boolean passwordSet) {
        if (currentUser != null) {
            currentUser.setPasswordSet(passwordSet);
            saveUser(currentUser, false);
        }
    }

    /**
     * Only notifies; storage and currentUser are untouched, and listeners receive onCancel.
     */
    void cancelLogin() {
        notifyLoginCanceled();
    }

    /**
     * Saves without refreshing the expiry, then broadcasts ACTION_PHONE_CHANGED and calls onUpdate
     * on listeners. Does nothing when logged out.
     */
    void updatePhone(String phone) {
        if (currentUser != null) {
            currentUser.setPhone(phone);
            saveUser(currentUser, false);

            notifyPhoneChanged("cn.callalin.android.account.ACTION_PHONE_CHANGED");
        }
    }

    /**
     * Any check type is saved, but notifications (ACTION_VERIFIED and onRefresh) fire only when
     * the new value is TRUE.
     */
    void updateCheckType(CheckType checkType) {
        if (currentUser != null) {
            currentUser.setCheckType(checkType);
            saveUser(currentUser, false);
            if (checkType == CheckType.TRUE) {
                notifyVerified();
            }
        }
    }

    /**
     * With refreshExpiredTime false, the stored expiredTime is whatever the user already carries.
     * Strings are trimmed with null becoming "", and enums are stored by name or "", so
     * readSavedUser can parse them back with the from methods.
     */
    private void saveUser(AuthUser user, boolean refreshExpiredTime) {
        if (refreshExpiredTime) {
            user.setExpiredTime(System.currentTimeMillis() + user.getValidDuration());
        }
        SharedPreferences shp = getDB();
        SharedPreferences.Editor editor = shp.edit();
        {
            editor.putString(KEY_AUTH_TOKEN, trimToEmpty(user.getAuthToken()));
            editor.putLong(KEY_EXPIRED_TIME, user.getExpiredTime());
            editor.putString(KEY_NICKNAME, trimToEmpty(user.getNickname()));
            editor.putString(KEY_GENDER, enumName(user.getGender()));
            editor.putString(KEY_AVATAR, trimToEmpty(user.getAvatar()));
            editor.putString(KEY_BIRTHDAY, trimToEmpty(user.getBirthday()));
            editor.putString(KEY_CITY_CODE, trimToEmpty(user.getCityCode()));
            editor.putString(KEY_CITY_NAME, trimToEmpty(user.getCityName()));
            editor.putString(KEY_DESCRIPTION, trimToEmpty(user.getDescription()));
            editor.putString(KEY_HOME_PAGE, trimToEmpty(user.getHomePage()));
            editor.putString(KEY_CALLALIN_ID, trimToEmpty(user.getCallalinId()));
            editor.putLong(KEY_CREATE_TIME, user.getCreateTime());
            editor.putString(KEY_CHECK_TYPE, enumName(user.getCheckType()));
            editor.putLong(KEY_VALID_DURATION, user.getValidDuration());
            editor.putBoolean(KEY_PASSWORD_SET, user.isPasswordSet());
            editor.putString(KEY_PHONE, user.getPhone());
        }
        editor.apply();
    }

    /**
     * Each call registers a new provider, under the "authToken" key, that returns the given token.
     */
    public void listenToken(final String authToken) {
        CommonParams.addProvider("authToken", new AuthTokenCallback(this, authToken));
    }

    public void stopListeningToken() {
        CommonParams.removeProvider("authToken");
    }

    /**
     * Returns null when no token is stored or the expiry has passed. A missing expiry reads as -1,
     * and the current time always exceeds it, so that user is dropped. Other missing fields get
     * defaults, and an unknown gender or check type becomes Female or FALSE.
     */
    private AuthUser readSavedUser() {
        SharedPreferences shp = getDB();
        String savedAuthToken = shp.getString(KEY_AUTH_TOKEN, "");
        if (StringUtils.isEmpty(savedAuthToken)) {
            return null;
        }

        long savedExpiredTime = shp.getLong(KEY_EXPIRED_TIME, -1);
        if (System.currentTimeMillis() > savedExpiredTime) {
            return null;
        }

        AuthUser user = new AuthUser();
        user.setAuthToken(savedAuthToken);
        user.setExpiredTime(savedExpiredTime);
        user.setPasswordSet(shp.getBoolean(KEY_PASSWORD_SET, false));
        user.setNickname(shp.getString(KEY_NICKNAME, "示例用户"));
        user.setAvatar(shp.getString(KEY_AVATAR, ""));
        user.setBirthday(shp.getString(KEY_BIRTHDAY, ""));
        user.setCityCode(shp.getString(KEY_CITY_CODE, ""));
        user.setCityName(shp.getString(KEY_CITY_NAME, ""));
        user.setCreateTime(shp.getLong(KEY_CREATE_TIME, -1));
        user.setDescription(shp.getString(KEY_DESCRIPTION, ""));
        user.setPhone(shp.getString(KEY_PHONE, ""));
        Gender gender = Gender.from(shp.getString(KEY_GENDER, ""));
        user.setGender(gender != null ? gender : Gender.Female);
        user.setHomePage(shp.getString(KEY_HOME_PAGE, ""));
        user.setCallalinId(shp.getString(KEY_CALLALIN_ID, ""));
        CheckType checkType = CheckType.from(shp.getString(KEY_CHECK_TYPE, ""));
        user.setCheckType(checkType != null ? checkType : CheckType.FALSE);
        user.setValidDuration(shp.getLong(KEY_VALID_DURATION, -1));
        return user;
    }

    /**
     * Null or empty gives "". A whitespace-only value also trims to "".
     */
    private static String trimToEmpty(String value) {
        return StringUtils.isEmpty(value) ? "" : value.trim();
    }

    private static String enumName(Enum anEnum) {
        return anEnum == null ? "" : anEnum.name();
    }

    private void registerProtocolHandlers() {
        UserProtocolHandler handler = new UserProtocolHandler();
        ProtocolRouter.register("user/get", handler);
        ProtocolRouter.register("user/login", handler);
        ProtocolRouter.register("user/logout", handler);
        ProtocolRouter.register("user/register", handler);
    }

    /**
     * putExtra accepts the AuthUser only as a Serializable or Parcelable extra.
     */
    private void sendUserBroadcast(String action, AuthUser user) {
        Intent intent = new Intent(action);
        intent.putExtra(KEY_EXTRA_USER, user);
        TaskExecutor.getApplication().sendBroadcast(intent);
    }

    /**
     * Order is broadcast, listener callbacks, token install, then the reply to a waiting web page.
     * Needs a non-null currentUser, which both callers ensure.
     */
    private void notifyLogin() {
        sendUserBroadcast("cn.callalin.android.account.ACTION_LOGINED", currentUser);
        dispatch(currentUser, ActionType.LOGIN_SUCCEED);
        // 更新网络请求令牌
        AccountManager.getInstance().listenToken(currentUser.getAuthToken());
        // 处理 Protocol 调用
        UserProtocolHandler.replyPendingCallback();
    }

    /**
     * The broadcast carries no user, and listeners get onCancel.
     */
    private void notifyLoginCanceled() {
        TaskExecutor.getApplication().sendBroadcast(new Intent("cn.callalin.android.account.ACTION_LOGIN_CANCELED"));
        dispatch(null, ActionType.LOGIN_FAILED);
    }

    private void notifyPhoneChanged(String action) {
        sendUserBroadcast(action, currentUser);
        dispatch(currentUser, ActionType.UPDATE_USER);
    }

    /**
     * Takes the old user as an argument because currentUser is already null. The web reply it
     * triggers therefore reports success false.
     */
    private void notifyLogout(AuthUser user) {
        sendUserBroadcast("cn.callalin.android.account.ACTION_LOGOUT", user);
        dispatch(user, ActionType.LOGOUT);
        // 处理 Protocol 调用
        UserProtocolHandler.replyPendingCallback();
    }

    private void notifyVerified() {
        sendUserBroadcast("cn.callalin.android.account.ACTION_VERIFIED", currentUser);
        dispatch(currentUser, ActionType.ACCOUNT_VERIFIED);
    }

    private SharedPreferences getDB() {
        Context context = TaskExecutor.getContext();
        return context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The listener is held weakly, so the caller must keep a strong reference or it is dropped.
     * WeakReference uses identity equality, so adding the same listener twice creates two entries.
     */
    public void addListener(AccountCallback listener) {
        synchronized (listeners) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * Runs while holding the listener lock. On the main thread, callbacks run inline. From any
     * other thread, each callback is posted to the main thread as a UserActionTask. Cleared
     * references are removed in the same pass.
     */
    private void dispatch(AuthUser user, ActionType actionType) {
        synchronized (listeners) {
            Iterator<WeakReference<AccountCallback>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<AccountCallback> next = iterator.next();
                AccountCallback listener = next.get();
                if (listener != null) {
                    if (ThreadUtils.isMainThread()) {
                        dispatchTo(listener, user, actionType);
                    } else {
                        ThreadUtils.runOnMainThread(new UserActionTask(this, listener, user, actionType));
                    }
                } else {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Mapping: LOGIN_SUCCEED to onLogin, LOGIN_FAILED to onCancel, UPDATE_USER to onUpdate, LOGOUT
     * to onLogout, ACCOUNT_VERIFIED to onRefresh. Package-visible so UserActionTask can call it.
     */
    final void dispatchTo(AccountCallback listener, AuthUser user, ActionType actionType) {
        switch (actionType) {
            case LOGIN_SUCCEED:
                listener.onLogin(user);
                break;
            case LOGIN_FAILED:
                listener.onCancel();
                break;
            case LOGOUT:
                listener.onLogout(user);
                break;
            case UPDATE_USER:
                listener.onUpdate(user);
                break;
            case ACCOUNT_VERIFIED:
                listener.onRefresh(user);
                break;
        }
    }

    /**
     * LOGIN_FAILED is what a cancelled login reports.
     */
    enum ActionType {
        LOGIN_SUCCEED,
        LOGIN_FAILED,
        UPDATE_USER,
        LOGOUT,
        ACCOUNT_VERIFIED
    }
}
