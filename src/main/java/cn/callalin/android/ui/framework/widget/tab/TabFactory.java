package cn.callalin.android.ui.framework.widget.tab;

/**
 * tab工厂类，根据位置获取tab
 */
public interface TabFactory {

    /**
     * Returns the tab for the given index; implementations define the valid range.
     */
    Tab createTab(int index);

}
