/*
 * Holds static precondition checks run before a share starts. Each check reports a failure by
 * throwing a share-specific exception and returns nothing on success. The checks cover whether a
 * target app is installed, whether the share parameters are complete, and whether ShareManager has
 * been initialised.
 */
package cn.callalin.android.share.refactor.validation;

import android.content.Intent;
import android.text.TextUtils;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.share.refactor.ShareManager;
import cn.callalin.android.share.refactor.exceptions.IllegalParamsException;
import cn.callalin.android.share.refactor.exceptions.InitException;
import cn.callalin.android.share.refactor.exceptions.UnInstallSpecifiedPackageException;

public class ShareValidator {

    public static void checkPackageInstalled(String packageName) throws UnInstallSpecifiedPackageException {
        try {
            // A package counts as installed only if the package manager returns a launch intent
            // for it.
            Intent intent = TaskExecutor.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                throw new UnInstallSpecifiedPackageException(packageName + " 程序没有安装");
            }
        } catch (Exception e) {
            // Any exception thrown by the lookup is wrapped, so callers only need to handle
            // UnInstallSpecifiedPackageException.
            throw new UnInstallSpecifiedPackageException(e);
        }
    }

    public static void checkParams(ShareManager.Params params) {
        // A null or empty tag is rejected, and the error message asks for the place key.
        if (TextUtils.isEmpty(params.getTag())) {
            throw new IllegalParamsException("分享位(PlaceKey)为空,请向服务器申请分享位.服务器同事:王强");
        }

        if (params.getShareType() == null) {
            throw new IllegalParamsException("分享类型(ShareType)不能为空,请设置分享类型");
        }
    }

    public static void checkInit() {
        // Sharing is refused until ShareManager reports itself enabled.
        if (!ShareManager.getInstance().isEnabled()) {
            throw new InitException("请在主进程中调用ShareManager的init之后再进行分享");
        }
    }

}
