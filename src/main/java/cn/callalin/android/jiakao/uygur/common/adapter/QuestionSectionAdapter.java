/*
 * Feeds a RecyclerView with AnswerCard rows. Each row is either a header TextView showing the
 * card's name or a row of up to six numbered cells colored by answer state. getItemViewType picks
 * the row kind from isSubmitted, and onCreateViewHolder and onBindViewHolder hand off to
 * createSectionHolder and bindSectionHolder. Cell clicks go through onClick to an
 * AdapterView.OnItemClickListener, with the question index read from the cell's tag. The
 * ItemViewProvider methods reuse the same header TextView. A night-style color scheme is cached
 * and rebuilt by refreshColorScheme.
 */
package cn.callalin.android.jiakao.uygur.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.callalin.android.jiakao.uygur.JApplication;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.data.AnswerCard;
import cn.callalin.android.jiakao.uygur.data.AnswerCardData;
import cn.callalin.android.jiakao.uygur.data.ItemViewProvider;
import cn.callalin.android.jiakao.uygur.util.AppHelper;

import java.util.List;

public class QuestionSectionAdapter extends RecyclerView.Adapter<SectionViewHolder>
        implements View.OnClickListener, ItemViewProvider {

    private SectionColorScheme colorScheme;
    /**
     * The question index drawn with the selected background. It is compared with each cell's
     * computed index, not with the adapter position, and it defaults to 0.
     */
    private int selectedPosition;
    
    private List<AnswerCard> items;
    private AdapterView.OnItemClickListener itemClickListener;
    
    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        bindSectionHolder(holder, position);
    }

    public QuestionSectionAdapter(List<AnswerCard> items) {
        this.items = items;
        this.colorScheme = pickColorScheme();
    }
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
    
    /**
     * Rebuilds the scheme from the current night-style setting and redraws every row.
     * setSelectedPosition does not trigger a redraw on its own.
     */
    public void refreshColorScheme() {
        colorScheme = pickColorScheme();
        notifyDataSetChanged();
    }
    
    private SectionColorScheme pickColorScheme() {
        return JApplication.getInstance().getSettings().isNightStyle()
                ? buildDarkScheme() : buildLightScheme();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Type 0 is a submitted card drawn as a header TextView; type 1 is a row of cells.
        // createSectionHolder branches on exactly these two values.
        return items.get(position).isSubmitted() ? 0 : 1;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSectionHolder(parent, viewType);
    }
    
    public SectionViewHolder createSectionHolder(ViewGroup parent, int viewType) {
        SectionViewHolder holder;
        if (viewType == 0) {
            // The header is built through getView, which already binds position 0's name.
            // onBindViewHolder then sets the real name for the row.
            View root = getView(parent.getContext(), 0, null);
            holder = new SectionViewHolder(this, root, true);
        } else {
            View root = View.inflate(parent.getContext(), 2130903211, null);
            holder = new SectionViewHolder(this, root, false);

            // There are exactly six cells per row; bindSectionHolder shows only the first
            // getBlankCount() of them.
            holder.textViews = new TextView[] {
                (TextView) root.findViewById(R.id.label1),
                (TextView) root.findViewById(R.id.label2),
                (TextView) root.findViewById(R.id.label3),
                (TextView) root.findViewById(R.id.label4),
                (TextView) root.findViewById(R.id.label5),
                (TextView) root.findViewById(R.id.label6)
            };
            for (TextView textView : holder.textViews) {
                // This adapter is the single listener for every cell. Each cell's tag tells
                // onClick which question was tapped.
                textView.setOnClickListener(this);
            }
            // The row's width is taken from the parent's measured width when the holder is
            // created.
            root.setLayoutParams(new RecyclerView.LayoutParams(
                    parent.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return holder;
    }

    public void bindSectionHolder(SectionViewHolder holder, int position) {
        AnswerCard card = items.get(position);
        // This branch must match getItemViewType. Submitted cards have a header holder whose
        // textViews is null, so they never reach the loop.
        if (card.isSubmitted()) {
            bindTextView((TextView) holder.itemView, position);
        } else {
            for (int i = 0; i < holder.textViews.length; i++) {
                TextView textView = holder.textViews[i];
                // Cells past getBlankCount() are hidden and made unclickable. For example, with 4
                // blanks, cells 0 to 3 are filled and cells 4 and 5 are hidden.
                if (i < card.getBlankCount()) {
                    AnswerCardData cardData = card.getAnswerCards().get(i);
                    // Cell numbers are offset by getWrongCount(). With a wrong count of 12, cell 0
                    // is question index 12: it shows "13" and stores 12 in its tag for onClick.
                    int itemIndex = card.getWrongCount() + i;
                    textView.setText(String.valueOf(itemIndex + 1));
                    textView.setTag(itemIndex);
                    textView.setClickable(true);
                    
                    // Same three-state coloring as the answer-card adapter: no attempts is blank,
                    // a wrong last attempt is error, and anything else is correct.
                    if (cardData.getErrorCount() + cardData.getRightCount() == 0) {
                        textView.setTextColor(colorScheme.blankTextColor);
                        if (selectedPosition == itemIndex) {
                            textView.setBackgroundResource(colorScheme.emptySelectedBg);
                        } else {
                            textView.setBackgroundResource(colorScheme.emptyBg);
                        }
                    } else if (cardData.isLastError()) {
                        textView.setTextColor(colorScheme.errorTextColor);
                        if (selectedPosition == itemIndex) {
                            textView.setBackgroundResource(colorScheme.errorSelectedBg);
                        } else {
                            textView.setBackgroundResource(colorScheme.errorBg);
                        }
                    } else {
                        textView.setTextColor(colorScheme.correctTextColor);
                        if (selectedPosition == itemIndex) {
                            textView.setBackgroundResource(colorScheme.correctSelectedBg);
                        } else {
                            textView.setBackgroundResource(colorScheme.correctBg);
                        }
                    }
                    // Visibility is reset on every bind because a reused row may carry INVISIBLE
                    // cells from a card with fewer blanks.
                    textView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the hidden cells' space in the layout.
                    textView.setVisibility(View.INVISIBLE);
                    textView.setClickable(false);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public View getView(Context context, int position, View convertView) {
        View ret;
        if (convertView == null) {
            TextView textView = new TextView(context);
            textView.setMinHeight((int) AppHelper.dpToPx(40)); // 40dp
            textView.setPadding((int) AppHelper.dpToPx(12), 0, 0, 0);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ret = textView;
        } else {
            ret = convertView;
        }
        
        bindTextView((TextView) ret, position);
        return ret;
    }

    @Override
    public void recycleView(View view) {
        // Position -1 restores the scheme colors but leaves the current text in place.
        bindTextView((TextView) view, -1);
    }

    @Override
    public boolean isItemEnabled(int position) {
        // Only submitted cards, which are the header rows, count as enabled.
        return items.get(position).isSubmitted();
    }

    @Override
    public int getSectionType(int position) {
        // Cards with the same getCorrectCount() value report the same section type.
        return items.get(position).getCorrectCount();
    }

    private void bindTextView(TextView textView, int position) {
        // Colors are applied on every bind, so a reused header picks up a refreshed scheme.
        textView.setBackgroundColor(colorScheme.headerBg);
        textView.setTextColor(colorScheme.headerTextColor);
        
        // Negative positions, as passed by recycleView, skip the text lookup and the items.get
        // call.
        if (position >= 0){
            textView.setText(items.get(position).getName());
        }
    }
    
    /**
     * Holds the same nine cell fields as the answer-card scheme plus headerBg and headerTextColor,
     * which are ARGB ints for setBackgroundColor and setTextColor.
     */
    private SectionColorScheme buildLightScheme() {
        SectionColorScheme colorScheme = new SectionColorScheme();
        colorScheme.emptySelectedBg = 2130838041;
        colorScheme.emptyBg = 2130838037;
        colorScheme.errorSelectedBg = 2130838045;
        colorScheme.errorBg = 2130838043;
        colorScheme.correctSelectedBg = 2130838049;
        colorScheme.correctBg = 2130838047;
        colorScheme.blankTextColor = 0xFF999999;
        colorScheme.correctTextColor = 0xFF18B4ED;
        colorScheme.errorTextColor = 0xFFF25E5E;
        colorScheme.headerBg = 0xFFF5F5F5;
        colorScheme.headerTextColor = 0xFF787878;
        return colorScheme;
    }

    /**
     * Night-style counterpart of the light scheme, with the same eleven fields.
     */
    private SectionColorScheme buildDarkScheme() {
        SectionColorScheme colorScheme = new SectionColorScheme();
        colorScheme.emptySelectedBg = 2130838042;
        colorScheme.emptyBg = 2130838040;
        colorScheme.errorSelectedBg = 2130838046;
        colorScheme.errorBg = 2130838044;
        colorScheme.correctSelectedBg = 2130838050;
        colorScheme.correctBg = 2130838048;
        colorScheme.blankTextColor = 0xFF686F76;
        colorScheme.correctTextColor = 0xFF2D4366;
        colorScheme.errorTextColor = 0xFF784243;
        colorScheme.headerBg = 0xFF181F2B;
        colorScheme.headerTextColor = 0xFF3F444C;
        return colorScheme;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is set. The AdapterView argument is null and the id
        // is -1, so listeners can rely only on the view and the position.
        if (itemClickListener != null) {
            // Unboxes the Integer question index that bindSectionHolder stored in the cell's tag.
            int position = (Integer) v.getTag();
            itemClickListener.onItemClick(null, v, position, -1);
        }
    }
    
}
