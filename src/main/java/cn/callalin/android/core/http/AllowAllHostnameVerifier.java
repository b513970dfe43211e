/*
 * Checks the hostname of an HTTPS peer by handing each call to the platform's default verifier. It
 * accepts exactly the hostnames that the default verifier accepts.
 */
package cn.callalin.android.core.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class AllowAllHostnameVerifier implements HostnameVerifier {
    final HttpRequester client;

    AllowAllHostnameVerifier(HttpRequester client) {
        this.client = client;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
