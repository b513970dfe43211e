package cn.callalin.android.account.activity.validation;

import android.content.Intent;
import android.view.View;

/**
 * What ValidationActivity leaves to the flow it was opened for: checking the intent, the resend
 * button, the typed code and the results of the screens the flow opens.
 */
public interface ValidationStrategy {

    /**
     * False rejects the intent, and the screen closes.
     */
    boolean handleIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResendClick(View view);

    void verifyCode(String smsId, String code);
}
