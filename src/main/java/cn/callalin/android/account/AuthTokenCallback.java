/*
 * Supplies a fixed auth token as a common request parameter. AccountManager.listenToken registers
 * one per login, and getValue returns that token unchanged.
 */
package cn.callalin.android.account;

import cn.callalin.android.core.api.params.ParamProvider;

class AuthTokenCallback implements ParamProvider {

    final AccountManager manager;
    final String token;

    AuthTokenCallback(AccountManager manager, String token) {
        this.manager = manager;
        this.token = token;
    }

    @Override
    public String getValue() {
        return token;
    }
}
