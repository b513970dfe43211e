/*
 * Callbacks that LetterIndexBar raises when the touched letter changes and when the touch ends.
 */
package cn.callalin.android.selectcity.ui;

public interface OnTouchingLetterChangedListener {
    void onTouchingLetterReleased();

    /**
     * 触摸选中的字母改变时调用
     */
    void onTouchingLetterChanged(String s, int index);
}
