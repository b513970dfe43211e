/*
 * Click handler that empties the bound EditText; the owning activity reference is stored alongside
 * it.
 */
package cn.callalin.android.core.activity;

import android.view.View;
import android.widget.EditText;

class ClearTextClickListener implements View.OnClickListener {
    public void onClick(View view) {
        // An empty string leaves the field with empty text rather than no text.
        editText.setText("");
    }

    final HTML5WebView2 owner;
    final EditText editText;

    ClearTextClickListener(HTML5WebView2 html5WebView2, EditText edittext) {
        owner = html5WebView2;
        editText = edittext;
    }
}
