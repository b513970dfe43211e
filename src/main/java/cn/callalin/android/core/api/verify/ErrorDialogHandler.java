/*
 * Turns an action url into an error dialog. Each dialog setting is read from a query parameter of
 * the url, collected by ErrorDialogParamsBuilder and handed to ErrorDialogActivity.
 */
package cn.callalin.android.core.api.verify;

import android.content.Context;
import android.net.Uri;

import cn.callalin.android.core.activity.UrlHandler;

/**
 * Opens ErrorDialogActivity for a DIALOG_DEFAULT action url, whose query holds the dialog params.
 */
class ErrorDialogHandler implements UrlHandler {

    @Override
    public boolean handle(Context context, String url) {
        Uri uri = Uri.parse(url);
        // A missing count-down becomes 0. A present count-down that is not a whole number makes
        // Long.parseLong throw NumberFormatException out of handle, and no dialog opens.
        String countDown = uri.getQueryParameter(ErrorDialogParams.EXTRA_COUNT_DOWN);
        ErrorDialogParams params = new ErrorDialogParamsBuilder()
                .title(uri.getQueryParameter(ErrorDialogParams.EXTRA_TITLE))
                .message(uri.getQueryParameter(ErrorDialogParams.EXTRA_MESSAGE))
                .okButton(uri.getQueryParameter(ErrorDialogParams.EXTRA_OK_BUTTON))
                .okAction(uri.getQueryParameter(ErrorDialogParams.EXTRA_OK_ACTION))
                .cancelButton(uri.getQueryParameter(ErrorDialogParams.EXTRA_CANCEL_BUTTON))
                .cancelAction(uri.getQueryParameter(ErrorDialogParams.EXTRA_CANCEL_ACTION))
                .countDown(countDown == null ? 0 : Long.parseLong(countDown))
                .countDownAction(uri.getQueryParameter(ErrorDialogParams.EXTRA_COUNT_DOWN_ACTION))
                .build();
        ErrorDialogActivity.start(context, params);
        // Returns true whenever the activity start call returns, whatever the params held.
        return true;
    }
}
