/*
 * Builds the Intent that starts RegisterActivity. "__check_type__" is added only when a CheckType
 * was set, and "__from__" only when from is non-empty. The setters return the builder, so calls
 * can be chained.
 */
package cn.callalin.android.account.activity;

import android.content.Context;
import android.content.Intent;

import cn.callalin.android.account.api.data.CheckType;
import cn.callalin.android.core.utils.StringUtils;

public class RegisterIntentBuilder {

    private CheckType checkType;
    private String from;

    private Context context;

    public RegisterIntentBuilder(Context context) {
        this.context = context;
    }

    public Intent build() {
        Intent intent = new Intent(context, RegisterActivity.class);

        if (checkType != null) {
            // Stored as a boolean that is true only for CheckType.TRUE; RegisterActivity also
            // reads a missing extra as false.
            intent.putExtra("__check_type__", checkType == CheckType.TRUE);
        }

        if (StringUtils.isNotEmpty(from)) {
            intent.putExtra("__from__", from);
        }
        return intent;
    }

    public RegisterIntentBuilder setFrom(String from) {
        this.from = from;
        return this;
    }

    public RegisterIntentBuilder setCheckType(CheckType checkType) {
        this.checkType = checkType;
        return this;
    }
}
