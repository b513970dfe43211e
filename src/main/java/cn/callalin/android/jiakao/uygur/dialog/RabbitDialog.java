/*
 * A dialog in bottom or centered style, configured by a RabbitDialogBuilder. The builder gathers
 * texts, flags, a listener and an optional custom view, and build() hands itself to the
 * constructor, which inflates and wires the content once. Clicks go through the package's click
 * listener classes, which read the listener field, call onLeftClick or onRightClick, and dismiss.
 * onStop releases the builder and clears the listener, so no callbacks fire after the dialog
 * stops.
 */
package cn.callalin.android.jiakao.uygur.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.jiakao.uygur.R;

public class RabbitDialog extends Dialog {
    private RabbitDialogBuilder builder;
    /**
     * Read directly by the click listeners in this package. When null, clicks only dismiss.
     */
    DialogClickListener listener;
    /**
     * Package-private, so instances come only from RabbitDialogBuilder.build(). The cancel flags
     * and the listener are copied from the builder before buildContentView reads the rest of it.
     */
    RabbitDialog(Context context, RabbitDialogBuilder builder) {
        super(context, R.style.Theme_Rabbit_Dialog);
        if (builder == null) {
            throw new IllegalArgumentException("RabbitDialogBuilder不能为空");
        }
        this.builder = builder;
        this.listener = builder.listener;
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelableOnTouchOutside);

        buildContentView();
    }

    private void buildContentView() {
        View content;
        // Only the centered layout has a title and subtitle. An empty title also hides its
        // separator. The bottom layout is used as inflated.
        if (builder.style == RabbitDialogBuilder.Style.CENTER_IN_WINDOW) {
            content = View.inflate(getContext(), R.layout.p_dialog_rabbit_center, null);
            TextView title = (TextView)content.findViewById(R.id.rabbit_dialog_title);
            if (StringUtils.isNotEmpty(builder.titleText)) {
                title.setText(builder.titleText);
            } else {
                title.setVisibility(View.GONE);
                content.findViewById(R.id.title_seperator).setVisibility(View.GONE);
            }
            TextView subtitle = (TextView) content.findViewById(R.id.rabbit_dialog_subtitle);
            subtitle.setText(builder.subtitleText);
            subtitle.setVisibility(StringUtils.isNotEmpty(builder.subtitleText) ? View.VISIBLE : View.GONE);

        } else {
            content = View.inflate(getContext(), R.layout.p_dialog_rabbit_bottom, null);
        }
        // The root fills the window (see setContentView below), so a click on it that no child
        // consumes dismisses the dialog.
        if (builder.cancelableOnTouchOutside) {
            content.setOnClickListener(new DismissClickListener(this));
        }
        if (builder.customView == null) {
            // Unless both button texts are set, a single button is shown and the left text takes
            // precedence. For example, with only a left "取消" the button reads 取消 and calls
            // onLeftClick. With only a right text it calls onRightClick. With neither it reads 确定
            // and only dismisses.
            if (!(StringUtils.isNotEmpty(builder.leftButtonText) && StringUtils.isNotEmpty(builder.rightButtonText))) {
                content.findViewById(R.id.two_button_container).setVisibility(View.GONE);
                ((TextView) content.findViewById(R.id.rabbit_dialog_message)).setText(builder.messageText);

                boolean isConfirm = false;
                boolean isCancel = false;
                String buttonText = "确定";
                Button btnOne = (Button) content.findViewById(R.id.btn_one);
                if (StringUtils.isNotEmpty(builder.leftButtonText)) {
                    isCancel = true;
                    buttonText = builder.leftButtonText;
                } else if (StringUtils.isNotEmpty(builder.rightButtonText)) {
                    isConfirm = true;
                    buttonText = builder.rightButtonText;
                }

                btnOne.setText(buttonText);
                btnOne.setVisibility(View.VISIBLE);
                btnOne.setOnClickListener(new ButtonsClickListener(this, isCancel, isConfirm));
            } else {
                // With both texts set, the right button is confirm (onRightClick) and the left one
                // is cancel (onLeftClick).
                content.findViewById(R.id.two_button_container).setVisibility(View.VISIBLE);
                content.findViewById(R.id.btn_one).setVisibility(View.GONE);
                TextView message = (TextView)content.findViewById(R.id.rabbit_dialog_message);
                Button btnConfirm = (Button)content.findViewById(R.id.btn_confirm);
                Button btnCancel = (Button)content.findViewById(R.id.btn_cancel);

                message.setText(builder.messageText);
                btnConfirm.setText(builder.rightButtonText);
                btnConfirm.setOnClickListener(new ConfirmClickListener(this));
                btnCancel.setText(builder.leftButtonText);
                btnCancel.setOnClickListener(new CancelClickListener(this));
            }
            // The close button's visibility is set only in this branch, so it is not configured
            // when a custom view is given.
            content.findViewById(R.id.rabbit_dialog_close).setVisibility(builder.showCloseButton ? View.VISIBLE : View.GONE);
        } else {
            // A custom view replaces whatever the container held. The message and buttons are not
            // set in this branch. Without layout params, the view fills the container.
            LinearLayout container = (LinearLayout)content.findViewById(R.id.custom_container);
            container.removeAllViews();
            if(builder.customLayoutParams == null){
                container.addView(builder.customView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }else{
                container.addView(builder.customView, builder.customLayoutParams);
            }
        }
        // The width is the display's pixel width as reported by CursorUtils, and the height
        // matches the parent, so the root covers the window.
        setContentView(content, new ViewGroup.LayoutParams(CursorUtils.getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * After the dialog stops, the builder's context and listener are dropped along with this
     * dialog's references. Later clicks find the listener null and only dismiss.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (builder != null) {
            builder.release();
        }

        builder = null;
        listener = null;
    }

    /**
     * Defaults are bottom style, cancelable, cancelable on outside touch, and no close button.
     * setMessage, setLeftButton, setRightButton and setListener return the builder for chaining.
     * The other setters return nothing, so each must be called as its own statement.
     */
    public static class RabbitDialogBuilder {
        Context context;
        Style style;
        String titleText;
        String subtitleText;
        String messageText;
        String leftButtonText;
        String rightButtonText;
        DialogClickListener listener;

        boolean cancelableOnTouchOutside = true;
        boolean cancelable = true;
        boolean showCloseButton;

        View customView;
        LinearLayout.LayoutParams customLayoutParams;

        public RabbitDialogBuilder(Context context) {
            this.context = context;
            this.style = Style.BOTTOM_IN_WINDOW;
        }

        public RabbitDialogBuilder setMessage(String message) {
            this.messageText = message;
            return this;
        }

        public RabbitDialogBuilder setLeftButton(String text) {
            this.leftButtonText = text;
            return this;
        }

        public RabbitDialogBuilder setRightButton(String text) {
            this.rightButtonText = text;
            return this;
        }

        public RabbitDialogBuilder setListener(DialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        public RabbitDialog build() {
            return new RabbitDialog(context, this);
        }

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        /**
         * Besides Dialog's outside-touch cancel, true also makes a click on the content root
         * dismiss the dialog.
         */
        public void setCanceledOnTouchOutside(boolean isTouchOutside) {
            this.cancelableOnTouchOutside = isTouchOutside;
        }

        public void setShowCloseButton(boolean showClose) {
            this.showCloseButton = showClose;
        }

        public void setStyle(Style style) {
            this.style = style;
        }

        public void setTitle(String title) {
            this.titleText = title;
        }

        /**
         * Shown under the title in the centered layout; empty hides it.
         */
        public void setSubtitle(String subtitle) {
            this.subtitleText = subtitle;
        }

        /**
         * Called from onStop. It clears only the context and listener; the texts stay.
         */
        void release() {
            this.context = null;
            this.listener = null;
        }

        public enum Style {
            BOTTOM_IN_WINDOW,
            CENTER_IN_WINDOW
        }
    }
}
