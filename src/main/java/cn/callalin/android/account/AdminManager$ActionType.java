package cn.callalin.android.account;

enum AdminManager$ActionType {
    LOGIN_SUCCEED,
    LOGOUT,
    CHANGED
}
