package cn.callalin.android.message.friend.view;

/**
 * Told which letter of an IndexView is touched, and when the touch ends.
 */
public interface OnIndexChangedListener {

    void onIndexChanged(String indexName);

    void onIndexCleared();
}
