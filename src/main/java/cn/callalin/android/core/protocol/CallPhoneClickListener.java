/*
 * Handles a tap on one phone row of the call dialog. It dials the row's entry through
 * CallPhoneManager with the stored group, source and label, logs the page url as a phone event,
 * and then dismisses the dialog that holds the row.
 */
package cn.callalin.android.core.protocol;

import android.app.Dialog;
import android.view.View;

import cn.callalin.android.core.EventLogger;
import cn.callalin.android.core.callphone.CallPhoneManager;
import cn.callalin.android.core.callphone.PhoneCallRequest;
import cn.callalin.android.core.utils.PhoneEntry;

final class CallPhoneClickListener implements View.OnClickListener {


    final PhoneEntry phoneEntry;

    final String group;

    final String source;

    final String label;

    final String url;

    final Dialog dialog;

    CallPhoneClickListener(PhoneEntry phoneEntry, String group, String source, String label, String url, Dialog dialog) {
        this.phoneEntry = phoneEntry;
        this.group = group;
        this.source = source;
        this.label = label;
        this.url = url;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        PhoneEntry<String, String> entry = this.phoneEntry;
        // Dashes are stripped before dialing, so "010-8888-6666" is dialed as "01088886666".
        String number = entry.number.replace("-", "");
        PhoneCallRequest callRequest = new PhoneCallRequest(number, this.group, this.source, this.label);
        CallPhoneManager.getInstance().callPhone(callRequest);
        
        EventLogger.logTelAll(this.url);
        
        dialog.dismiss();
    }
}
