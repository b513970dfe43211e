/*
 * Dialog built with the account dialog style and the loading layout, whose text view holds the
 * wait message.
 */
package cn.callalin.android.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.callalin.android.framework.core.R;

/**
 * 加载中对话框，提示用户等待
 *
 */
public class LoadingDialog extends Dialog {

    private TextView messageView;
    private Context context;

    public LoadingDialog(Context context) {
        super(context, R.style.Account__Dialog);
        this.context = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.account__dialog_loading);
        messageView = (TextView) findViewById(R.id.text);
    }

    /**
     * Setting the text also shows the dialog, so updating the message always makes it visible.
     */
    public void setMessage(String message) {
        messageView.setText(message);
        show();
    }
}
