/*
 * Row view for the city list. Its name text is found once inflation finishes and handed to the
 * presenter by getName.
 */
package cn.callalin.android.core.adapter.mvp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callalin.android.framework.core.R;
import cn.callalin.android.ui.framework.mvp.CardView;

/**
 * One row of the city list: the city's name.
 */
public class CityListItemView extends LinearLayout implements CardView {

    private TextView name;

    public CityListItemView(Context context) {
        super(context);
    }

    public CityListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates a row for the given list, not yet attached to it.
     */
    public static CityListItemView newInstance(ViewGroup parent) {
        // The cast holds only while the layout's root element is this class. Passing parent with
        // false uses the parent's layout params without adding the row to it.
        return (CityListItemView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.core__city_list_item, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A view made with the constructors alone, without inflation, keeps name null.
        name = (TextView) findViewById(R.id.city_name);
    }

    public TextView getName() {
        return name;
    }

    @Override
    public View getView() {
        return this;
    }
}
