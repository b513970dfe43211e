/*
 * Holds a header or footer row: its fixed view and data.
 */
package cn.callalin.android.core.adapter;

import android.view.View;

public class ListItem {
    public View view;
    public Object data;

    protected ListItem() {}
}
