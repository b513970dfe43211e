/*
 * Copies the SMS code held in the activity's smsResponse into its code input and moves the cursor
 * after the last character, which requires smsResponse and its code to be set.
 */
package cn.callalin.android.account.activity;

class FillSmsCodeRunnable implements Runnable {
    final ValidationActivity activity;

    FillSmsCodeRunnable(ValidationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String code = activity.smsResponse.getSmsCode();
        activity.codeInput.setText(code);
        activity.codeInput.setSelection(code.length());
    }
}
