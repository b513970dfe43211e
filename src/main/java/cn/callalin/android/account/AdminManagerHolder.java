package cn.callalin.android.account;

/**
 * 创建 AdminManager 单例类
 */
class AdminManagerHolder {

    static final AdminManager instance = new AdminManager();
}
