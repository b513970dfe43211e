/*
 * Fills the flow layout with one clickable text cell per area, sized so that three cells and their
 * gaps fit the screen width, and passes the tapped cell's area to the registered listener.
 * setCities rebuilds every child each time it is called. Each cell keeps its Area in its plain
 * view tag, and onClick reads it back. That tag is separate from the keyed tag FlowLayout uses for
 * row and column data, so the two never collide.
 */
package cn.callalin.android.selectcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.core.utils.DimenUtils;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.selectcity.Area;

import java.util.List;

public class CityFlowLayout extends FlowLayout implements View.OnClickListener {
    private OnAreaSelectedListener listener;

    public CityFlowLayout(Context context) {
        super(context);
    }

    public CityFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes all existing cells first, so calling this again replaces the list rather than
     * appending to it.
     */
    public void setCities(List<Area> cities) {
        this.removeAllViews();
        int screenWidth = CursorUtils.getDisplayMetrics().widthPixels;
        int margin = DimenUtils.dp2px(15);
        // Four margins are subtracted, two of them for the gaps between three cells. For example,
        // a 1080 px screen with a 45 px margin gives (1080 - 180) / 3 = 300 px per cell.
        int width = (int) ((screenWidth - 4 * margin) * 1f / 3);
        setColumnSpacing(margin);
        setLineSpacing(DimenUtils.dp2px(10));
        for (Area e : cities) {
            TextView textView = new TextView(getContext());
            textView.setTextColor(getResources().getColor(R.color.select_city__list_item_title_color));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.select_city__list_item_title_size));
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.select_city__hot_city_item_bg);
            // Uses the untagged slot, which onClick casts back to Area.
            textView.setTag(e);
            textView.setText(e.getAreaName());
            // Plain ViewGroup.LayoutParams carry no margins, so FlowLayout separates cells with
            // columnSpacing alone.
            textView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setPadding(0, DimenUtils.dp2px(10), 0, DimenUtils.dp2px(10));
            textView.setOnClickListener(this);
            this.addView(textView);
        }
    }

    public void setListener(OnAreaSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Taps are ignored until a listener is set.
        if (listener != null && tag != null) {
            listener.onAreaSelected((Area) v.getTag());
        }
    }

}
