/*
 * Handles the dialog's single button. It calls the left or right callback depending on which text
 * filled the button, and then always dismisses.
 */
package cn.callalin.android.jiakao.uygur.dialog;

import android.view.View;

class ButtonsClickListener implements View.OnClickListener {
        final boolean isCancel;
        final boolean isConfirm;
        final RabbitDialog dialog;

        ButtonsClickListener(RabbitDialog dialog, boolean isCancel, boolean isConfirm) {
            this.dialog = dialog;
            this.isCancel = isCancel;
            this.isConfirm = isConfirm;
        }

        /**
         * Neither flag set means the button got the default label, so the click only dismisses.
         * The listener may be null after onStop.
         */
        @Override
        public void onClick(View v) {
            if (dialog.listener != null) {
                if (isCancel) {
                    dialog.listener.onLeftClick();
                } else if (isConfirm) {
                    dialog.listener.onRightClick();
                }
            }
            dialog.dismiss();
        }
    }
