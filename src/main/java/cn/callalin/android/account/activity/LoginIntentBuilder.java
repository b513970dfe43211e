/*
 * Fluent builder for an intent that starts LoginActivity, carrying an optional check-type flag and
 * an optional origin string that is added only when non-empty.
 */
package cn.callalin.android.account.activity;

import android.content.Context;
import android.content.Intent;

import cn.callalin.android.account.api.data.CheckType;
import cn.callalin.android.core.utils.StringUtils;

public class LoginIntentBuilder {
    private Context context;
    private CheckType checkType;
    private String from;

    public LoginIntentBuilder(Context context) {
        this.context = context;
    }

    public Intent build() {
        Intent intent = new Intent(context, LoginActivity.class);
        // A null checkType leaves the extra out entirely. Otherwise it becomes a boolean that is
        // true only for CheckType.TRUE, so the reader can tell "unset" apart from false.
        if (checkType != null) {
            intent.putExtra("__check_type__", (checkType == CheckType.TRUE));
        }
        if (StringUtils.isNotEmpty(from)) {
            intent.putExtra("__from__", from);
        }
        return intent;
    }

    public LoginIntentBuilder setFrom(String from) {
        this.from = from;
        return this;
    }

    public LoginIntentBuilder setCheckType(CheckType checkType) {
        this.checkType = checkType;
        return this;
    }
}
