package cn.callalin.android.message;

/**
 * Holds the single MessageCenter, created when this class is first loaded.
 */
class MessageCenterHolder {
    static MessageCenter instance = new MessageCenter();
}
