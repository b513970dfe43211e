/*
 * Holds the single ShareManager, created once during this class's initialization.
 */
package cn.callalin.android.share.refactor;

class ShareManagerHolder {

    static final ShareManager instance = new ShareManager();

}
