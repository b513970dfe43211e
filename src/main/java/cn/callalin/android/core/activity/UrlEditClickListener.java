/*
 * Opens the URL edit panel, fills it with the WebView's current URL, puts the caret at the end and
 * focuses the field for editing.
 */
package cn.callalin.android.core.activity;

import android.view.View;
import android.widget.EditText;

class UrlEditClickListener implements View.OnClickListener {
    public void onClick(View view) {
        panel.setVisibility(View.VISIBLE);
        urlEditText.setText(owner.webView.getUrl());
        // Selecting at the text length places the caret after the last character.
        urlEditText.setSelection(urlEditText.getText().length());
        urlEditText.requestFocus();
    }

    final HTML5WebView2 owner;
    final View panel;
    final EditText urlEditText;

    UrlEditClickListener(HTML5WebView2 html5WebView2, View view, EditText edittext) {
        owner = html5WebView2;
        panel = view;
        urlEditText = edittext;
    }
}
