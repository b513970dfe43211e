/*
 * Dialog button handler that grants geolocation to the stored origin. invoke(origin, true, true)
 * allows access and asks WebView to retain the decision for later requests from that origin.
 */
package cn.callalin.android.core.protocol.webview;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

class AllowGeolocationListener implements DialogInterface.OnClickListener {
    final GeolocationPermissions.Callback callback;
    final String origin;
    final CallalinWebChromeClient owner;

    AllowGeolocationListener(CallalinWebChromeClient owner, GeolocationPermissions.Callback callback, String origin) {
        this.owner = owner;
        this.callback = callback;
        this.origin = origin;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.callback.invoke(this.origin, true, true);
    }
}
