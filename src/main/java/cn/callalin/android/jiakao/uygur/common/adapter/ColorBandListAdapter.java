/*
 * Renders list items with its own row layout, filling the title and subtitle and cycling the badge
 * background by position. Count and item lookup come from CommonListAdapter, but getView is
 * replaced. It keeps its own references to the context and list because the base class fields are
 * private.
 */
package cn.callalin.android.jiakao.uygur.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.common.view.ColorfulTextView;

import java.util.List;

public class ColorBandListAdapter extends CommonListAdapter {

    private Context context2;
    private List<ListItemData> items2;
    
    /**
     * Indexed by position modulo length. Positions 0, 4 and 8 share the first entry, and position
     * 5 uses the second.
     */
    private int[] bandColors = {
        2130837641,
        2130837642,
        2130837643,
        2130837644
    };
    
    public ColorBandListAdapter(Context context, List<ListItemData> items) {
        super(context, items);
        this.context2 = context;
        this.items2 = items;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context2, 2130903146, null);
            ColorBandHolder holder = new ColorBandHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.badge = (ColorfulTextView) convertView.findViewById(R.id.tv_badge);
            // The subtitle text is written into the rank_title view.
            holder.subtitle = (TextView) convertView.findViewById(R.id.rank_title);
            convertView.setTag(holder);
        }
        
        ColorBandHolder holder = (ColorBandHolder) convertView.getTag();
        ListItemData item = items2.get(position);
        
        holder.title.setText(item.title);
        holder.badge.setBackgroundResource(bandColors[position % bandColors.length]);
        holder.subtitle.setText(item.subtitle);
        return convertView;
    }
    
}
