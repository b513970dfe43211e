/*
 * Keeps one LoadingDialog per activity. It is created lazily on first use and shared by
 * showLoading and hideLoading. onDestroy dismisses it and drops the reference, so the dialog does
 * not outlive the activity.
 */
package cn.callalin.android.account.activity;

import cn.callalin.android.account.ui.LoadingDialog;
import cn.callalin.android.core.config.StatusBarActivity;

public abstract class BaseAccountActivity extends StatusBarActivity {

    private LoadingDialog loadingDialog;

    public void showLoading(String message) {
        getLoadingDialog().setMessage(message);
    }

    /**
     * The null check stops hideLoading from creating a dialog only to dismiss it.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            getLoadingDialog().dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field means any later getLoadingDialog call builds a new dialog instead
            // of reusing the dismissed one.
            loadingDialog = null;
        }
    }

    protected LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        return loadingDialog;
    }
}
