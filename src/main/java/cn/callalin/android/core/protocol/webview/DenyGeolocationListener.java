/*
 * Dialog button handler that refuses geolocation for the stored origin. invoke(origin, false,
 * false) denies access without retaining the choice, so WebView will prompt again next time.
 */
package cn.callalin.android.core.protocol.webview;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

class DenyGeolocationListener implements DialogInterface.OnClickListener {
    final GeolocationPermissions.Callback callback;
    final String origin;
    final CallalinWebChromeClient owner;

    DenyGeolocationListener(CallalinWebChromeClient owner, GeolocationPermissions.Callback callback, String origin) {
        this.owner = owner;
        this.callback = callback;
        this.origin = origin;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.callback.invoke(this.origin, false, false);
    }
}
