/*
 * Fluent builder for the intent that opens SetPasswordActivity with an SMS id, an SMS token and an
 * integer password type.
 */
package cn.callalin.android.account.activity;

import android.content.Context;
import android.content.Intent;

public class SetPasswordIntentBuilder {
    private Context context;
    private String smsToken;
    private String smsId;
    private int passwordType;

    public SetPasswordIntentBuilder(Context context) {
        this.context = context;
    }

    public Intent build() {
        Intent intent = new Intent(context, SetPasswordActivity.class);
        // All three extras are always written. Unset strings go in as null and an unset
        // passwordType as 0, whereas ValidationIntentBuilder skips empty values.
        intent.putExtra("__sms_id__", this.smsId);
        intent.putExtra("__sms_token__", this.smsToken);
        intent.putExtra("__password_type__", passwordType);
        return intent;
    }

    public SetPasswordIntentBuilder setPasswordType(int passwordType) {
        this.passwordType = passwordType;
        return this;
    }

    public SetPasswordIntentBuilder setSmsToken(String smsToken) {
        this.smsToken = smsToken;
        return this;
    }

    public SetPasswordIntentBuilder setSmsId(String smsId) {
        this.smsId = smsId;
        return this;
    }
}
