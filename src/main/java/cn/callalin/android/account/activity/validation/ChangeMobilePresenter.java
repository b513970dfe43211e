package cn.callalin.android.account.activity.validation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.callalin.android.account.activity.ValidationActivity;
import cn.callalin.android.account.api.PhoneVerifyApi;
import cn.callalin.android.core.api.async.CallbackDispatcher;

/**
 * Verifies the logged-in user's phone by SMS, which marks the account as checked. The
 * change_mobile link opens the change-phone screen instead (request code 1317).
 */
public class ChangeMobilePresenter extends BasePresenter {

    PhoneVerifyApi api = new PhoneVerifyApi();

    public ChangeMobilePresenter(ValidationActivity activity) {
        super(activity);
    }

    @Override
    public void onClick(View view) {
        view.setEnabled(false);
        CallbackDispatcher.execute(new PhoneVerifySmsTask(api, getActivity(), "请求短信", view));
    }

    @Override
    public void onSubmit(String smsId, String code) {
        CallbackDispatcher.execute(new PhoneVerifySubmitTask(this, getActivity(), "提交验证", smsId, code));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A changed phone ends this screen as well.
        if (requestCode == 1317 && resultCode == Activity.RESULT_OK) {
            Activity activity = getActivity();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
