package cn.callalin.android.ui.framework.widget.tab;

/**
 * One tab of the strip.
 */
public interface Tab {

    String getName();
}
