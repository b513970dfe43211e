/*
 * Base callback for requests started from a BaseAccountActivity. With a non-empty loading text, it
 * shows a loading indicator while the request runs and hides it when the request ends. Every
 * failure is shown as a short toast.
 */
package cn.callalin.android.account.api.task;

import android.widget.Toast;

import cn.callalin.android.account.activity.BaseAccountActivity;
import cn.callalin.android.core.api.async.ActivityCallback;
import cn.callalin.android.core.api.async.CallbackDispatcher;
import cn.callalin.android.core.utils.StringUtils;

/**
 * 用于从Activity中发出Http请求
 *
 */
public abstract class ActivityApiTask<A extends BaseAccountActivity, T> extends ActivityCallback<A, T> {

    private String loadingText;

    public ActivityApiTask(A target, String text) {
        super(target);
        this.loadingText = text;
    }

    @Override
    public void onApiFinished() {
        if (!StringUtils.isEmpty(loadingText)) {
            getActivity().hideLoading();
        }

    }

    @Override
    public void onApiStarted() {
        if (!StringUtils.isEmpty(loadingText)) {
            // The text is wrapped as 正在<text>..., so "登录" shows 正在登录.... An empty text skips both
            // showing and hiding.
            getActivity().showLoading("正在" + loadingText + "...");
        }
    }

    @Override
    public void onApiFailure(Exception e) {
        Toast.makeText(getActivity(), CallbackDispatcher.getErrorMessage(e), Toast.LENGTH_SHORT).show();
    }

}
