/*
 * Creates and initializes the AccountManager singleton once, on the holder's first access.
 */
package cn.callalin.android.account;

/**
 * 创建 AccountManager 单例类
 */
class AccountManagerHolder {

    static final AccountManager instance = new AccountManager();

    static {
        instance.initialize();
    }
}
