package cn.callalin.android.account.api.data;

import cn.callalin.android.account.data.AuthUser;

/**
 * The user a login, a registration or a bind answers with.
 */
public class UserInfoResponse extends AuthUser {
}
