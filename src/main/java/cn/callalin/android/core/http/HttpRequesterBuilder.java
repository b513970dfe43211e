/*
 * Collects three timeouts and a redirect flag, and build() creates an HttpRequester and applies
 * each timeout in milliseconds. The defaults are ten seconds for connect, read and write, with
 * redirects off.
 */
package cn.callalin.android.core.http;

public class HttpRequesterBuilder {
    private long connectTimeout = 10 * 1000; // unit is ms
    private long readTimeout = 10 * 1000; // unit is ms
    private long writeTimeout = 10 * 1000; // unit is ms
    private boolean followRedirects = false;

    public HttpRequesterBuilder setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpRequesterBuilder setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public HttpRequesterBuilder setWriteTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }

    public HttpRequesterBuilder setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
        return this;
    }

    public HttpRequester build() {
        // The redirect flag must reach the constructor, because it decides there whether TLS and
        // redirect following are set up. The timeouts can be applied afterwards.
        HttpRequester client = new HttpRequester(followRedirects);
        client.applyConnectTimeout(connectTimeout);
        client.applyReadTimeout(readTimeout);
        client.applyWriteTimeout(writeTimeout);
        return client;
    }
}
