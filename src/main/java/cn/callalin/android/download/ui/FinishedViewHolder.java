/*
 * Caches the views of a finished-download row, stored as the row's tag.
 */
package cn.callalin.android.download.ui;

import android.widget.Button;
import android.widget.TextView;

class FinishedViewHolder {
    TextView title;
    TextView time;
    TextView size;
    Button action;
}
