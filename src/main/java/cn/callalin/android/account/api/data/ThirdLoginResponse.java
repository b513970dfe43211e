package cn.callalin.android.account.api.data;

import cn.callalin.android.account.data.AuthUser;

/**
 * The user of a third-party login; bind is false when no phone is bound to it yet.
 */
public class ThirdLoginResponse extends AuthUser {

    private boolean bind;

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }
}
