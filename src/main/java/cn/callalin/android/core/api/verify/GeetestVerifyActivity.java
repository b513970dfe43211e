/*
 * Runs the captcha check screen. onCreate sets up the back view and a progress dialog, then
 * loadCaptcha shows the progress and hands a GeetestCheckCallback to CallbackDispatcher. The
 * package-private showCaptchaDialog builds the captcha dialog with its cancel and verify
 * listeners, and validateCaptcha submits an answer through a GeetestSubmitCallback. The result
 * goes to the handler registered for the VERIFY_GEETEST url, and onDestroy reports false to it.
 */
package cn.callalin.android.core.api.verify;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.callalin.android.core.activity.UrlDispatcher;
import cn.callalin.android.core.activity.UrlHandler;
import cn.callalin.android.core.api.async.CallbackDispatcher;
import cn.callalin.android.core.api.verify.geetest.GeetestDialog;
import cn.callalin.android.framework.core.R;

public class GeetestVerifyActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, GeetestVerifyActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private View backView;
    ProgressDialog progressDialog;
    /**
     * Created together with the activity. Like progressDialog, verifyToken and geetestDialog, it
     * is package-private, so other classes in this package can reach it.
     */
    GeetestApi api = new GeetestApi();

    String verifyToken;
    GeetestDialog geetestDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core__api_verify_activity_geetest);
        backView = findViewById(R.id.back);
        backView.setOnClickListener(new GeetestBackClickListener(GeetestVerifyActivity.this));
        progressDialog = new ProgressDialog(GeetestVerifyActivity.this);
        loadCaptcha();
    }

    final VerifyResultHandler currentCallback() {
        // Looks up the handler that ErrorAction registered for the VERIFY_GEETEST url and returns
        // it only if it is a VerifyResultHandler; otherwise returns null.
        UrlHandler handler = UrlDispatcher.findHandler(ErrorAction.VERIFY_GEETEST.url);
        if (handler instanceof VerifyResultHandler) {
            return (VerifyResultHandler) handler;
        }
        return null;
    }

    private void loadCaptcha() {
        progressDialog.setMessage("正在加载验证码");
        progressDialog.show();

        CallbackDispatcher.execute(new GeetestCheckCallback(GeetestVerifyActivity.this));
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog before the window goes away, because an Android dialog
        // still showing when its activity is destroyed leaks its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        // Every destroy, whether from back, cancel or finish, reports false to the handler.
        VerifyResultHandler callback = currentCallback();
        if (callback != null) {
            callback.notifyResult(false);
        }
    }

    void showCaptchaDialog(String gt, String challenge, boolean offline) {
        GeetestDialog dialog = new GeetestDialog(
                GeetestVerifyActivity.this,
                "请完成下方的验证任务",
                gt,
                challenge,
                offline);
        dialog.setOnCancelListener(new GeetestCancelListener(GeetestVerifyActivity.this));
        dialog.setCallback(new GeetestVerifyCallback(GeetestVerifyActivity.this));
        // Kept so the dialog (not shown until its page is ready) can be reached.
        geetestDialog = dialog;
    }

    void validateCaptcha(String challenge, String captchaid, String captchaOutput) {
        progressDialog.setMessage("正在验证");
        CallbackDispatcher.execute(new GeetestSubmitCallback(GeetestVerifyActivity.this, challenge, captchaid, captchaOutput));
    }
}
