/*
 * Fluent builder for the intent that opens ValidationActivity. The intent carries a
 * CheckSmsResponse, an integer origin, and a title, mobile and description for the screen.
 * ChangePhoneTask and ForgotPasswordCheckTask fill it and start the activity for a result.
 */
package cn.callalin.android.account.activity;

import android.content.Context;
import android.content.Intent;

import cn.callalin.android.account.api.data.CheckSmsResponse;
import cn.callalin.android.core.utils.StringUtils;

public class ValidationIntentBuilder {
    private Context context;
    private CheckSmsResponse checkSmsResponse;
    private int from;
    private String title;
    private String mobile;
    private String description;

    public ValidationIntentBuilder(Context context) {
        this.context = context;
    }

    public Intent build() {
        Intent intent = new Intent(context, ValidationActivity.class);

        // The response is attached only when set. This putExtra overload compiles only because
        // CheckSmsResponse is Serializable or Parcelable.
        if (this.checkSmsResponse != null) {
            intent.putExtra("__check_sms_response", this.checkSmsResponse);
        }

        // from is always written and defaults to 0 when setFrom was never called. ChangePhoneTask
        // passes 3 and ForgotPasswordCheckTask passes 4.
        intent.putExtra("__from__", from);

        // Each string is added only when StringUtils.isNotEmpty accepts it, so a null or empty
        // value leaves its extra absent.
        if (StringUtils.isNotEmpty(title)) {
            intent.putExtra("__title__", title);
        }

        if (StringUtils.isNotEmpty(mobile)) {
            intent.putExtra("__mobile__", mobile);
        }

        if (StringUtils.isNotEmpty(description)) {
            intent.putExtra("__description__", description);
        }
        return intent;
    }

    public ValidationIntentBuilder setCheckSmsResponse(CheckSmsResponse checkSmsResponse) {
        this.checkSmsResponse = checkSmsResponse;
        return this;
    }

    public ValidationIntentBuilder setFrom(int from) {
        this.from = from;
        return this;
    }

    public ValidationIntentBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ValidationIntentBuilder setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public ValidationIntentBuilder setDescription(String description) {
        this.description = description;
        return this;
    }
}
