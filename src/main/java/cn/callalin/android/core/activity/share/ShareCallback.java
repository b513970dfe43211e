/*
 * Receives the results of a share started from ChannelItemClickListener. Once the executor reports
 * the data as prepared, it passes the params back to that same executor's share with itself as the
 * listener. Every preparation error, share error, completion, cancel and platform error ends in a
 * toast.
 */
package cn.callalin.android.core.activity.share;

import cn.callalin.android.core.api.exception.HttpException;
import cn.callalin.android.core.ui.UiUtils;
import cn.callalin.android.share.refactor.ShareManager;
import cn.sharesdk.framework.Platform;

import java.util.HashMap;

class ShareCallback extends cn.callalin.android.share.refactor.execution.SimpleShareListener {
    final cn.callalin.android.share.refactor.execution.ShareExecutor manager;  // 分享执行器
    final ChannelItemClickListener parent;  // 外部类的引用

    ShareCallback(ChannelItemClickListener parent, cn.callalin.android.share.refactor.execution.ShareExecutor manager) {
        this.parent = parent;
        this.manager = manager;
    }

    @Override public void onPrepared(ShareManager.Params params) {
        manager.share(params, this);
    }

    @Override public void onPrepareError(ShareManager.Params params, Throwable throwable) {
        // A network failure gets a fixed try-again-later message; any other error shows the
        // throwable's own message text.
        if (throwable instanceof HttpException) {
            UiUtils.showToast("网络异常,请稍后再试!");
        } else {
            UiUtils.showToast(throwable.getMessage());
        }

        throwable.printStackTrace();
    }

    @Override public void onShareError(ShareManager.Params params, Throwable throwable) {
        // Every share-stage error is shown as the platform not being installed, whatever the
        // actual throwable is.
        UiUtils.showToast("该平台未安装");

        throwable.printStackTrace();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        UiUtils.showToast("分享成功");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        UiUtils.showToast("分享取消");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        UiUtils.showToast("分享失败");

        throwable.printStackTrace();
    }
}
