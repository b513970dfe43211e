package cn.callalin.android.ui.framework.widget.tab;

import android.support.v4.view.PagerAdapter;

import cn.callalin.android.ui.framework.mvp.CardView;
import cn.callalin.android.ui.framework.widget.tab.listener.PageSelectListener;

/**
 * 分页容器的统一接口
 */
public interface PagerView<L extends PageSelectListener> extends CardView {

    /**
     * 获取当前数据适配器
     *
     * @return 当前数据适配器
     */
    PagerAdapter getAdapter();

    /**
     * 设置数据适配器
     *
     * @param adapter 数据适配器
     */
    void setAdapter(PagerAdapter adapter);

    /**
     * 获取当前位置
     *
     * @return 当前位置
     */
    int getCurrentItem();

    /**
     * 设置当前位置
     *
     * @param position 当前位置
     */
    void setCurrentItem(int position);

    /**
     * 滚动到指定位置
     *
     * @param position 位置
     * @param smooth   是否丝滑滚动
     */
    void setCurrentItemSmooth(int position, boolean smooth);


}
