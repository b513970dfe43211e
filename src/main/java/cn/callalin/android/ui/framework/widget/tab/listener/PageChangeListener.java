package cn.callalin.android.ui.framework.widget.tab.listener;

/**
 * 页面滑动状态切换监听
 */
public interface PageChangeListener extends PageSelectListener {

    /**
     * 页面滑动过程中，会伴随着该方法的持续调用
     *
     * @param position             当前页面位置
     * @param positionOffset       目标页面切换到当前页面的进度[0-1]
     * @param positionOffsetPixels 偏移量(px)
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * 页面滑动状态改变时调用
     *
     * @param state STATE_IDLE(0)、STATE_DRAGGING(1)、STATE_SETTLING(2) 之一
     */
    void onPageScrollStateChanged(int state);

}
