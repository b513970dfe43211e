/*
 * Left (cancel) button of the two-button layout. It notifies onLeftClick when a listener is
 * present, then dismisses.
 */
package cn.callalin.android.jiakao.uygur.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
        final RabbitDialog dialog;

        CancelClickListener(RabbitDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {

            if (dialog.listener != null) {
                dialog.listener.onLeftClick();
            }
            dialog.dismiss();
        }

    }
