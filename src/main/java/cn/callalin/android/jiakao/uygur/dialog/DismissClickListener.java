/*
 * Dismisses without calling any callback. It is attached to the content root when outside touches
 * may cancel.
 */
package cn.callalin.android.jiakao.uygur.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
        final RabbitDialog dialog;

        DismissClickListener(RabbitDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }

    }
