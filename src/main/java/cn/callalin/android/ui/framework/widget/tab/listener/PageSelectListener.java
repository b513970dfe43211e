package cn.callalin.android.ui.framework.widget.tab.listener;

/**
 * 页面切换监听器
 */
public interface PageSelectListener {

    /**
     * 页面切换后所执行的操作
     *
     * @param position 当前页面位置
     */
    void onPageSelected(int position);

}
