/*
 * Callback that receives the id of a question whose media write has finished.
 */
package cn.callalin.android.jiakao.uygur.data;

public interface OnMediaSavedListener {
    void onMediaSaved(int i);
}
