/*
 * Button callbacks: left is the cancel side, right the confirm side.
 */
package cn.callalin.android.jiakao.uygur.dialog;

public interface DialogClickListener {
    void onLeftClick();

    void onRightClick();

}
