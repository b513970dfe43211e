package cn.callalin.android.core.activity.share;

/**
 * 除了分享之外其他事件处理的接口监听器
 */
public interface ShareActionListener {
    /**
     * 点击刷新按钮
     */
    void onRefresh();
    /**
     * 点击复制按钮
     */
    void onCopy();
}
