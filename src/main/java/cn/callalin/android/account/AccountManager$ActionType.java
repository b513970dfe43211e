package cn.callalin.android.account;

enum AccountManager$ActionType {
    LOGIN_SUCCEED,
    LOGIN_FAILED,
    UPDATE_USER,
    LOGOUT,
    ACCOUNT_VERIFIED
}
