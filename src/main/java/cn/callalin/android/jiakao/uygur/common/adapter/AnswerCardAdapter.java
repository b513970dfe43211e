/*
 * Shows one numbered label per AnswerCardData and colors it by answer state: unanswered, last
 * answered wrong, or answered right. The selected position gets its own background. A color scheme
 * built from the application's night-style setting is cached in a field. It is rebuilt only in the
 * constructor and in notifyDataSetChanged, so a theme switch appears after the next notify. Rows
 * keep an AnswerCardHolder in the view tag so reused views skip the lookup.
 */
package cn.callalin.android.jiakao.uygur.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.callalin.android.jiakao.uygur.JApplication;
import cn.callalin.android.jiakao.uygur.data.AnswerCardData;

import java.util.List;

public class AnswerCardAdapter extends BaseAdapter {

    private AnswerCardColorScheme colorScheme;
    private List<AnswerCardData> answerCards;
    /**
     * The position drawn with the selected background. It defaults to 0, so the first card looks
     * selected until setSelectedIndex is called.
     */
    private int selectedIndex;
    
    /**
     * Keeps the caller's list by reference, so later changes to it show once the adapter is
     * notified.
     */
    public AnswerCardAdapter(List<AnswerCardData> answerCards) {
        this.answerCards = answerCards;
        this.colorScheme = pickColorScheme();
    }
    
    @Override
    public int getCount() {
        return answerCards.size();
    }

    @Override
    public Object getItem(int position) {
        return answerCards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AnswerCardHolder holder;
    
        // Inflates a new row only when no reused view is given. The holder is stored in the tag so
        // later binds skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), 2130903210, null);
            holder = new AnswerCardHolder(this, convertView);         
            convertView.setTag(holder);
        } else {
            holder = (AnswerCardHolder) convertView.getTag();
        }
        
        AnswerCardData cardData = answerCards.get(position);
        // Labels are 1-based: position 0 shows "1" and position 9 shows "10".
        holder.label.setText(String.valueOf(position + 1));
        
        // Zero attempts means unanswered. This test runs before isLastError, so a card with no
        // attempts always gets the blank colors.
        if (cardData.getErrorCount() + cardData.getRightCount() == 0) {
            holder.label.setTextColor(colorScheme.blankTextColor);
            if (selectedIndex == position) {
                holder.label.setBackgroundResource(colorScheme.emptySelectedBg);
            } else {
                holder.label.setBackgroundResource(colorScheme.emptyBg);
            }
        } else if (cardData.isLastError()) {
            holder.label.setTextColor(colorScheme.errorTextColor);
            if (selectedIndex == position) {
                holder.label.setBackgroundResource(colorScheme.errorSelectedBg);
            } else {
                holder.label.setBackgroundResource(colorScheme.errorBg);
            }
        } else {
            // Reached when there is at least one attempt and the last one was not wrong. For
            // example, 2 errors and then 1 right answer shows as correct.
            holder.label.setTextColor(colorScheme.correctTextColor);
            if (selectedIndex == position) {
                holder.label.setBackgroundResource(colorScheme.correctSelectedBg);
            } else {
                holder.label.setBackgroundResource(colorScheme.correctBg);
            }
        }
        return convertView;
    }
   
    @Override
    public void notifyDataSetChanged() {
        // Rebuilt before the base notify so the redrawn rows use the current night-style setting.
        this.colorScheme = pickColorScheme();
        super.notifyDataSetChanged();
    }

    private AnswerCardColorScheme pickColorScheme() {
        return JApplication.getInstance().getSettings().isNightStyle()
                ? buildDarkScheme() : buildLightScheme();
    }
    
    /**
     * Only stores the index. The caller must call notifyDataSetChanged for the rows to redraw.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
    
    /**
     * Both schemes fill the same nine fields. The three text colors are ARGB ints for
     * setTextColor; the other six are drawable ids for setBackgroundResource.
     */
    private AnswerCardColorScheme buildLightScheme() {
        AnswerCardColorScheme colorScheme = new AnswerCardColorScheme();
        colorScheme.emptySelectedBg = 2130838041;
        colorScheme.emptyBg = 2130838037;
        colorScheme.errorSelectedBg = 2130838045;
        colorScheme.errorBg = 2130838043;
        colorScheme.correctSelectedBg = 2130838049;
        colorScheme.correctBg = 2130838047;
        colorScheme.blankTextColor = 0xFF999999;
        colorScheme.correctTextColor = 0xFF18B4ED;
        colorScheme.errorTextColor = 0xFFF25E5E;
        return colorScheme;
    }

    /**
     * Night-style counterpart of the light scheme, with its own resources and colors.
     */
    private AnswerCardColorScheme buildDarkScheme() {
        AnswerCardColorScheme colorScheme = new AnswerCardColorScheme();
        colorScheme.emptySelectedBg = 2130838042;
        colorScheme.emptyBg = 2130838040;
        colorScheme.errorSelectedBg = 2130838046;
        colorScheme.errorBg = 2130838044;
        colorScheme.correctSelectedBg = 2130838050;
        colorScheme.correctBg = 2130838048;
        colorScheme.blankTextColor = 0xFF686F76;
        colorScheme.correctTextColor = 0xFF2D4366;
        colorScheme.errorTextColor = 0xFF784243;
        return colorScheme;
    }
}
