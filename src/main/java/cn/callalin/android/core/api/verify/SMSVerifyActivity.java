/*
 * Runs the SMS check screen for the logged-in user. afterViews shows the message from the intent
 * and the account's phone number, then sends a code at once. The ok, cancel and send_sms views
 * share onClicked, which submits a non-empty code through an SmsSubmitCallback, closes the screen,
 * or requests a new code through an SmsCheckCallback; CallbackDispatcher runs each callback. On
 * destroy, the handler registered for the VERIFY_SMS url is told the check failed.
 */
package cn.callalin.android.core.api.verify;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.callalin.android.account.AccountManager;
import cn.callalin.android.core.activity.UrlDispatcher;
import cn.callalin.android.core.activity.UrlHandler;
import cn.callalin.android.core.annotation.AfterViews;
import cn.callalin.android.core.annotation.Click;
import cn.callalin.android.core.annotation.ContentView;
import cn.callalin.android.core.annotation.ViewById;
import cn.callalin.android.core.api.async.CallbackDispatcher;
import cn.callalin.android.core.config.StatusBarActivity;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.framework.core.R;

@ContentView(resName = "core__api_verify_activity_sms")
public class SMSVerifyActivity extends StatusBarActivity {

    /**
     * The message goes in the "message" extra, and a non-Activity context needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void start(Context context, String message) {
        Intent intent = new Intent(context, SMSVerifyActivity.class);
        intent.putExtra("message", message);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @ViewById(resName = "message")
    private TextView messageView;
    @ViewById(resName = "phone")
    private TextView phoneView;
    @ViewById(resName = "code_input")
    private EditText codeInputView;
    @ViewById(resName = "ok")
    private View okView;
    @ViewById(resName = "cancel")
    private View cancelView;
    /**
     * Package-private, like the fields below, so other classes in this package can update it.
     */
    @ViewById(resName = "send_sms")
    TextView sendSmsView;
    @ViewById(resName = "verify_error")
    TextView verifyErrorView;

    CountDownTimer countDownTimer;
    ProgressDialog progressDialog;
    String pendingMessage;
    SmsVerifyApi smsState = new SmsVerifyApi();

    @AfterViews
    public void afterViews() {
        Intent intent = getIntent();
        // With a null intent nothing is set up: the screen stays open with empty views and no code
        // is sent.
        if (intent != null) {
            // Without a logged-in user there is no phone number to show, so the screen closes
            // before any SMS is sent.
            if (AccountManager.getInstance().getUser() == null) {
                finish();
                return;
            }

            String message = intent.getStringExtra("message");
            progressDialog = new ProgressDialog(SMSVerifyActivity.this);
            messageView.setText(message);
            // getUser is read again here; the check above guarantees it was non-null at that
            // point.
            phoneView.setText(String.format("注册手机号：%s", AccountManager.getInstance().getUser().getPhone()));

            sendSms();
        }
    }

    @Click(resName = {"ok", "cancel", "send_sms"})
    public void onClicked(View view) {

        int viewId = view.getId();
        if (viewId == R.id.ok) {
            String validateCode = codeInputView.getText().toString();
            // An empty code is ignored without feedback, and the screen stays as it is.
            if (!StringUtils.isEmpty(validateCode)) {
                verifySms(validateCode);
            }
        } else if (viewId == R.id.cancel) {
            finish();
        } else if (viewId == R.id.send_sms) {
            sendSms();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports false on every destroy, including after cancel.
        VerifyResultHandler callback = currentCallback();
        if (callback != null) {
            callback.notifyResult(false);
        }
    }

    final VerifyResultHandler currentCallback() {
        // Returns the handler for the VERIFY_SMS url only if it is a VerifyResultHandler;
        // otherwise returns null.
        UrlHandler handler = UrlDispatcher.findHandler(ErrorAction.VERIFY_SMS.url);
        if (handler instanceof VerifyResultHandler) {
            return (VerifyResultHandler) handler;
        }
        return null;
    }

    @Override
    public String getStatName() {
        return "短信验证";
    }

    private void sendSms() {
        // Clears any typed code before each new request for an SMS.
        codeInputView.setText("");
        CallbackDispatcher.execute(new SmsCheckCallback(SMSVerifyActivity.this));
    }

    private void verifySms(String smsCode) {
        CallbackDispatcher.execute(new SmsSubmitCallback(SMSVerifyActivity.this, smsCode));
    }
}
