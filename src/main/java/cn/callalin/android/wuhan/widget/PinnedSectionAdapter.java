package cn.callalin.android.wuhan.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * The adapter side of PinnedHeaderListView: which rows are section headers, which section a row
 * belongs to, and the view that is pinned at the top for a section.
 */
public interface PinnedSectionAdapter {

    /** Whether the row at position is a section header row. */
    boolean isSectionHeader(int position);

    /** 0 pins the header of the section of the top row at position; other values pin nothing. */
    int getSectionHeaderState(int position);

    int getSectionForPosition(int position);

    /** The header view of a section, reusing convertView when given; null pins nothing. */
    View getSectionHeaderView(int section, View convertView, ViewGroup parent);
}
