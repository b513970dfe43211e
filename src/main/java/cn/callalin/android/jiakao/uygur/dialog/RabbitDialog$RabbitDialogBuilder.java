package cn.callalin.android.jiakao.uygur.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Collects the dialog options. RabbitDialog reads these package-private fields directly.
 */
public class RabbitDialog$RabbitDialogBuilder {
        Context context;
        RabbitDialog$RabbitDialogBuilder$Style style;
        String titleText;
        String subtitleText;
        String messageText;
        String leftButtonText;
        String rightButtonText;
        DialogClickListener listener;

        /**
         * Both cancel options default to true. The close button is hidden unless set.
         */
        boolean cancelableOnTouchOutside = true;
        boolean cancelable = true;
        boolean showCloseButton;

        View customView;
        LinearLayout.LayoutParams customLayoutParams;

        public RabbitDialog$RabbitDialogBuilder(Context context) {
            this.context = context;
            this.style = RabbitDialog$RabbitDialogBuilder$Style.BOTTOM_IN_WINDOW;
        }

        public RabbitDialog$RabbitDialogBuilder setMessage(String message) {
            this.messageText = message;
            return this;
        }

        public RabbitDialog$RabbitDialogBuilder setLeftButton(String text) {
            this.leftButtonText = text;
            return this;
        }

        public RabbitDialog$RabbitDialogBuilder setRightButton(String text) {
            this.rightButtonText = text;
            return this;
        }

        public RabbitDialog$RabbitDialogBuilder setListener(DialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog from the current values. The dialog keeps this builder
         * until it stops.
         */
        public RabbitDialog build() {
            return new RabbitDialog(context, this);
        }

        /**
         * Unlike the message, button and listener setters, these setters return nothing and cannot
         * be chained.
         */
        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public void setCanceledOnTouchOutside(boolean isTouchOutside) {
            this.cancelableOnTouchOutside = isTouchOutside;
        }

        public void setShowCloseButton(boolean showClose) {
            this.showCloseButton = showClose;
        }

        public void setStyle(RabbitDialog$RabbitDialogBuilder$Style style) {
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
         * Called from RabbitDialog.onStop to drop the context and listener references.
         */
        void release() {
            this.context = null;
            this.listener = null;
        }
    }
