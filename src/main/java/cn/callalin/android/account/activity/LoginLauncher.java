/*
 * Static entry points that start the account screens. Bind and verify flows go through
 * RegisterIntentBuilder and LoginIntentBuilder; the change-phone, change-password and
 * forgot-password activities are started directly; and a phone-verify-then-set-password flow goes
 * through ValidationIntentBuilder. For QQ or WeChat login, startThirdLogin attaches a
 * ThirdLoginListener to the ShareSDK platform and asks it for the user. That listener later calls
 * buildThirdLoginRequest and submitThirdLoginData, which queue a ThirdLoginSubmitTask on a
 * background thread. The caller's requestCode is carried through the listener and the submit task,
 * which uses it when it starts the bind screen.
 */
package cn.callalin.android.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.callalin.android.account.ThirdLoginPlatform;
import cn.callalin.android.account.api.data.CheckSmsResponse;
import cn.callalin.android.account.api.data.CheckType;
import cn.callalin.android.account.api.data.ThirdLoginRequest;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import java.util.Map;

/**
 * 帐号服务对外的Activity启动方式
 */
@SuppressWarnings("WeakerAccess")
public class LoginLauncher {

    /**
     * 启动绑定流程
     *
     * @param activity      来源Activity
     * @param checkType     验证类型
     * @param requestCode   期望activity回调
     * @param entranceValue 第三方入口标注值
     */
    public static void startBindForResult(Activity activity, CheckType checkType, int requestCode, String entranceValue) {
        // Bind uses the registration intent, while the two verify methods below use the login
        // intent; all three pass on the same check type and entrance value.
        RegisterIntentBuilder builder = new RegisterIntentBuilder(activity);
        builder.setCheckType(checkType)
            .setFrom(entranceValue);
        Intent intent = builder.build();
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动验证流程
     *
     * @param activity      来源activity
     * @param checkType     验证类型
     * @param requestCode   期望activity回调
     * @param entranceValue 第三方入口标注值
     */
    public static void startVerifyForResult(Activity activity, CheckType checkType, int requestCode, String entranceValue) {
        Intent intent = buildVerifyIntent(activity, checkType, entranceValue);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 不依赖于Activity启动验证流程。
     *
     * @param context     任意上下文
     * @param checkType   验证类型
     * @param entrantType 第三方入口标注值
     */
    public static void startVerify(Context context, CheckType checkType, String entrantType) {
        Intent intent = buildVerifyIntent(context, checkType, entrantType);
        // A plain Context has no task for the new activity to join, so it is started in a new
        // task; no result can come back to the caller here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shared by startVerifyForResult and startVerify so both build exactly the same login intent.
     */
    private static Intent buildVerifyIntent(Context context, CheckType checkType, String entrantType) {
        LoginIntentBuilder builder = new LoginIntentBuilder(context);
        builder.setCheckType(checkType)
            .setFrom(entrantType);
        return builder.build();
    }

    /**
     * 启动更换手机流程。
     *
     * @param activity    来源activity
     * @param requestCode 期望回调的code
     */
    public static void startChangePhoneForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ChangePhoneActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动修改密码流程
     *
     * @param activity    来源activity
     * @param requestCode 期望回传的code
     */
    public static void startChangePasswordForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ChangePasswordActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动找回密码流程
     *
     * @param activity    来源activity
     * @param requestCode 期望回传的code
     */
    public static void startForgotPasswordForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ForgotPasswordActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动手机验证流程，然后根据验证成功数据，启动设置密码界面，设置密码。
     *
     * @param activity    来源activity
     * @param requestCode 期望回传code
     */
    public static void startPhoneVerifyForPasswordForResult(Activity activity, int requestCode) {
        ValidationIntentBuilder builder = new ValidationIntentBuilder(activity);
        builder.setDescription("验证手机后，你可以直接设置密码");
        builder.setTitle("验证手机");
        // A new CheckSmsResponse with only the check type set seeds the validation screen in place
        // of a server response.
        CheckSmsResponse response = new CheckSmsResponse();
        response.setCheckType(CheckType.TRUE);
        builder.setCheckSmsResponse(response);
        builder.setFrom(5);
        Intent intent = builder.build();
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动QQ登录流程，完成用户登录操作。
     *
     * @param activity      来源activity
     * @param checkType     验证类型
     * @param requestCode   期望activity回调
     * @param entranceValue 第三方入口标注值
     */
    public static void startQqLoginForResult(Activity activity, CheckType checkType, int requestCode, String entranceValue) {
        startThirdLogin(activity, checkType, requestCode, entranceValue, ThirdLoginPlatform.QQ);
    }

    /**
     * 启动微信登录流程，完成用户登录操作。
     *
     * @param activity      来源activity
     * @param checkType     验证类型
     * @param requestCode   期望activity回调
     * @param entranceValue 第三方入口标注值
     */
    public static void startWechatLoginForResult(Activity activity, CheckType checkType, int requestCode, String entranceValue) {
        startThirdLogin(activity, checkType, requestCode, entranceValue, ThirdLoginPlatform.WECHAT);
    }

    /**
     * Looks up the ShareSDK platform by the enum's platform name and attaches a listener that
     * holds everything needed to continue the flow. showUser(null) then requests the signed-in
     * user's own profile, and the outcome arrives asynchronously in ThirdLoginListener's
     * callbacks.
     */
    private static void startThirdLogin(Activity activity, CheckType checkType, int requestCode, String entranceValue, ThirdLoginPlatform platform) {
        Platform pf = ShareSDK.getPlatform(activity, platform.platform);
        pf.setPlatformActionListener(new ThirdLoginListener(platform, entranceValue, activity, checkType, requestCode));
        pf.showUser(null);
    }


    /**
     * Builds the server request from ShareSDK's result map and the platform's PlatformDb. data may
     * be null, and then the open id comes only from the db.
     */
    static ThirdLoginRequest buildThirdLoginRequest(Platform pf, Map<String, Object> data, String thirdParty) {
        PlatformDb db = pf.getDb();
        ThirdLoginRequest request = new ThirdLoginRequest();
        String openId = "";
        String unionId = "";
        // The map's openid is preferred, and the db's user id is used when it is empty. unionId
        // has no fallback: it stays "" when data is null, and null when the key is missing.
        if (data != null) {
            openId = (String) data.get("openid");
            unionId = (String) data.get("unionid");
        }
        if (StringUtils.isEmpty(openId)) {
            openId = db.getUserId();
        }
        request.setThirdParty(thirdParty);
        request.setOpenId(openId);
        request.setUnionId(unionId);
        request.setAvatar(db.getUserIcon());
        request.setGender(db.getUserGender());
        request.setNickname(db.getUserName());
        // birthday, description and snsUserUrl are optional db entries copied unchanged into the
        // request.
        request.setBirthday(db.get("birthday"));
        request.setDescription(db.get("description"));
        request.setHomePage(db.get("snsUserUrl"));
        return request;
    }

    /**
     * The blocking api.thirdLogin call runs on TaskExecutor's background executor, off the calling
     * thread. The activity and requestCode travel with the task so it can start the bind screen.
     */
    static void submitThirdLoginData(Activity activity, ThirdLoginRequest request, CheckType checkType, int requestCode) {
        LogUtils.info("account_dev", "开始提交第三方数据至服务器");
        TaskExecutor.runInBackground(new ThirdLoginSubmitTask(request, checkType, activity, requestCode));
    }
}
