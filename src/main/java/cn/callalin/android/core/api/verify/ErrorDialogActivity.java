/*
 * Shows a dialog-styled screen built from an ErrorDialogParams passed in the intent extra
 * "params". start launches it, and afterViews reads the params or finishes. bindParams fills the
 * title, the message and the two buttons, wires OkClickListener and CancelClickListener, and may
 * start an ErrorCountDownTimer. The timer writes to messageView, so that view is package-private
 * unlike the other views, and onDestroy cancels the timer.
 */
package cn.callalin.android.core.api.verify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.callalin.android.core.annotation.AfterViews;
import cn.callalin.android.core.annotation.ContentView;
import cn.callalin.android.core.annotation.ViewById;
import cn.callalin.android.core.config.StatusBarActivity;
import cn.callalin.android.core.utils.StringUtils;

@ContentView(resName = "core__api_verify_activity_error_dialog")
public class ErrorDialogActivity extends StatusBarActivity {

    public static void start(Context context, ErrorDialogParams params) {
        Intent intent = new Intent(context, ErrorDialogActivity.class);
        intent.putExtra("params", params);

        // 如果不是activity，设置该flag
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context, such as an application context,
            // requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @ViewById(resName = "title")
    private TextView titleView;
    @ViewById(resName = "message")
    TextView messageView;
    @ViewById(resName = "ok")
    private TextView okView;
    @ViewById(resName = "cancel")
    private TextView cancelView;
    @ViewById(resName = "divider")
    private View dividerView;

    private ErrorCountDownTimer countDownTimer;

    @AfterViews
    public void afterViews() {
        Intent intent = getIntent();
        if (intent != null) {
            ErrorDialogParams params = (ErrorDialogParams) intent.getSerializableExtra("params");
            if (params != null) {
                bindParams(params);
                return;
            }
        }
        // Reached when the intent or its params are missing; the screen closes without showing
        // anything.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onFinish from opening the countdown action and calling finish
        // after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }

    private void bindParams(ErrorDialogParams params) {
        // Each view hides when its text is empty; the click listeners are attached even to hidden
        // buttons.
        titleView.setVisibility(StringUtils.isEmpty(params.title) ? View.GONE : View.VISIBLE);
        titleView.setText(params.title);

        messageView.setVisibility(StringUtils.isEmpty(params.message) ? View.GONE : View.VISIBLE);
        messageView.setText(params.message);

        okView.setVisibility(StringUtils.isEmpty(params.okButton) ? View.GONE : View.VISIBLE);
        okView.setText(params.okButton);
        okView.setOnClickListener(new OkClickListener(ErrorDialogActivity.this, params));

        cancelView.setVisibility(StringUtils.isEmpty(params.cancelButton) ? View.GONE : View.VISIBLE);
        cancelView.setText(params.cancelButton);
        cancelView.setOnClickListener(new CancelClickListener(ErrorDialogActivity.this, params));

        // The divider between the buttons shows only when both buttons have text.
        if (StringUtils.isEmpty(params.okButton)
                || StringUtils.isEmpty(params.cancelButton)) {// 如果ok和cancel有一方为空
            dividerView.setVisibility(View.GONE);
        }

        // The timer runs only with a positive duration in milliseconds and a non-empty action, so
        // onFinish always has a url to open.
        if (params.countDown > 0 && !StringUtils.isEmpty(params.countDownAction)) {
            countDownTimer = new ErrorCountDownTimer(
                    ErrorDialogActivity.this,
                    params.countDown,
                    params.message,
                    params.countDownAction);
            countDownTimer.start();
        }
    }

    @Override
    public String getStatName() {
        return null;
    }
}
