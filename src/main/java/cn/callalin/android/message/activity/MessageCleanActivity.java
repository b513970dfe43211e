/*
 * Screen offering two clean actions, each confirmed through a full-screen popup. onClicked picks
 * the action, showCleanPopup builds the popup and stores it in popupWindow, and the three listener
 * classes read that field to dismiss it; the confirm listener also receives the flag saying which
 * clean to run.
 */
package cn.callalin.android.message.activity;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.callalin.android.core.annotation.Click;
import cn.callalin.android.core.annotation.ContentView;
import cn.callalin.android.core.annotation.ViewById;
import cn.callalin.android.core.config.StatusBarActivity;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.framework.core.R;

@ContentView(resName = "message__clean")
public class MessageCleanActivity extends StatusBarActivity {
    @ViewById
    private View rootView;
    @ViewById
    private View cleanMessageList;
    @ViewById
    private View cleanIm;
    @ViewById
    private ImageView ivBack;

    /**
     * Package-private so the popup listeners can dismiss it; replaced by a new window each time a
     * popup is shown.
     */
    PopupWindow popupWindow;

    @Override
    public String getStatName() {
        return TaskExecutor.getContext().getString(R.string.message__clean);
    }

    @Click(resName = {"iv_back", "clean_message_list", "clean_im"})
    public void onClicked(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.clean_message_list) {
            showCleanPopup(v, true);
        } else if (id == R.id.clean_im) {
            showCleanPopup(v, false);
        }
    }

    private void showCleanPopup(View view, boolean cleanList) {
        // The popup layout is inflated fresh for each popup, with no parent because the popup
        // window hosts it.
        View popView = LayoutInflater.from(view.getContext()).inflate(R.layout.message__clean_pop_window, null);
        View cancel = popView.findViewById(R.id.cancel);
        View confirm = popView.findViewById(R.id.confirm);
        View topView = popView.findViewById(R.id.top_view);
        TextView content = (TextView) popView.findViewById(R.id.content);
        // True for the message-list entry and false for the chat entry, matching onClicked, so the
        // text fits the action confirm will run.
        if (cleanList) {
            content.setText(getString(R.string.message__clean_list_content));
        } else {
            content.setText(getString(R.string.message__clean_im_content));
        }

        // Fills the screen and is focusable (last argument true), so touches and the back key go
        // to the popup while it is shown.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        cancel.setOnClickListener(new CleanCancelListener(this));

        // cleanList is passed on so confirm runs the clean the user picked.
        confirm.setOnClickListener(new CleanConfirmListener(this, cleanList));

        topView.setOnClickListener(new CleanTopClickListener(this));
    }
}
