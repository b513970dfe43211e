/*
 * Defines the single method a title bar needs so that BaseTitleActivity can put page titles into
 * it.
 */
package cn.callalin.android.ui.framework.activity.title;

public interface TitleView {

    void setTitle(CharSequence title);
}
