/*
 * List adapter over a fixed list of ListItemData rows. getView inflates a row or recycles one
 * through ItemViewHolder, binds its number, title and subtitle, and stores the row's data on the
 * clickable root view. The adapter itself is the one listener for all rows, and it forwards the
 * tapped row's data to the activity.
 */
package cn.callalin.android.jiakao.uygur;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.callalin.android.jiakao.uygur.common.adapter.CommonListAdapter;
import cn.callalin.android.jiakao.uygur.common.adapter.ListItemData;
import cn.callalin.android.jiakao.uygur.common.view.ColorfulTextView;

import java.util.List;

class SpecificQuestionAdapter extends CommonListAdapter implements View.OnClickListener {

    final SpecificQuestionActivity activity;

    private List<ListItemData> items;

    public SpecificQuestionAdapter(SpecificQuestionActivity activity, Context context, List<ListItemData> items) {
        // The parent receives null as its data; rows come only from items, which getCount and
        // getView read.
        super(context, null);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ItemViewHolder holder = null;
        // Children are looked up and the click listener is attached only on first inflation. A
        // recycled view gets its holder back from the view tag.
        if (convertView == null) {
            view = View.inflate(getContext(), R.layout.view_kemu_item_level1, null);
            holder = new ItemViewHolder(this);
            holder.rootView = view.findViewById(R.id.rootView);
            holder.numberView = (ColorfulTextView) view.findViewById(R.id.numberView);
            holder.titleView = (TextView) view.findViewById(R.id.titleView);
            holder.detailView = (TextView) view.findViewById(R.id.detailView);
            holder.rootView.setOnClickListener(this);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }
        ListItemData itemData = items.get(position);
        // Must be reset on every bind: a recycled row's root has to carry the item it now shows,
        // or a click would open the item the row showed before.
        holder.rootView.setTag(itemData);
        holder.numberView.setText(itemData.tag);

        holder.titleView.setText(itemData.title);
        holder.detailView.setText(itemData.subtitle);
        // Maps row positions to odd numbers 1, 3, 5, …, so position 2 passes 5.
        holder.numberView.setPositionWithCircleBg(position * 2 + 1);
        return view;
    }

    @Override
    public ListItemData getItemAt(int position) {
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public void onClick(View v) {
        // The tag set in getView is the item currently bound to that row.
        ListItemData itemData = (ListItemData) v.getTag();
        activity.onItemClicked(itemData);
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
