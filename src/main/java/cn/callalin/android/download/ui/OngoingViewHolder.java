/*
 * Caches the views of an ongoing-download row, stored as the row's tag.
 */
package cn.callalin.android.download.ui;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

class OngoingViewHolder {
    TextView title;
    ProgressBar progress;
    Button action;
    TextView status;
}
