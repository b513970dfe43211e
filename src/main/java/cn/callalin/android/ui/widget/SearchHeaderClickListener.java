/*
 * Callback for taps on the list's search header view.
 */
package cn.callalin.android.ui.widget;

public interface SearchHeaderClickListener {

    void onSearchHeaderClick();

}
