/*
 * Shows a scanned code's text and lets the user copy it to the clipboard. start puts the text
 * under the "barcode_text" extra, and afterViews reads it back under the same key.
 */
package cn.callalin.android.message.barcode;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.callalin.android.core.annotation.AfterViews;
import cn.callalin.android.core.annotation.Click;
import cn.callalin.android.core.annotation.ContentView;
import cn.callalin.android.core.annotation.ViewById;
import cn.callalin.android.core.protocol.ProtocolUtils;
import cn.callalin.android.core.utils.ToastUtils;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.message.activity.BaseMessageActivity;

@ContentView(resName = "message__show_text_activity")
public class ShowTextActivity extends BaseMessageActivity {

    @ViewById(resName = "tv_content")
    private TextView contentView;

    private String barcodeText;

    public static void start(Context context, String text) {
        Intent intent = new Intent(context, ShowTextActivity.class);
        intent.putExtra("barcode_text", text);
        context.startActivity(intent);
    }

    @Override
    public String getStatName() {
        return getString(R.string.message__code_text);
    }

    @AfterViews
    public void afterViews() {
        if (getIntent() != null) {
            barcodeText = getIntent().getStringExtra("barcode_text");
        }
        // Null or empty text leaves the view with its layout default.
        if (!TextUtils.isEmpty(barcodeText)) {
            contentView.setText(barcodeText);
        }
    }

    @Click(resName = {"btn_back", "btn_copy"})
    public void onClicked(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        } else if (view.getId() == R.id.btn_copy) {
            // Copies the same text that afterViews stored, even if it was null or empty.
            ProtocolUtils.copyToClipboard(barcodeText);
            ToastUtils.showToast(getString(R.string.message__copy_clipboard));
        }
    }
}
