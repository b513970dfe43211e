/*
 * Right (confirm) button of the two-button layout. It notifies onRightClick when a listener is
 * present, then dismisses.
 */
package cn.callalin.android.jiakao.uygur.dialog;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
        final RabbitDialog dialog;

        ConfirmClickListener(RabbitDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if (dialog.listener != null) {
                dialog.listener.onRightClick();
            }

            dialog.dismiss();
        }
    }
