package cn.callalin.android.message;

/**
 * Declares no fields or methods and carries no state.
 */
class MessageEmptyHolder {
}
