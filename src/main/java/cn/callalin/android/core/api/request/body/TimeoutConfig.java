/*
 * Holds one client's connect, read and write timeouts as three fixed values set once in the
 * constructor.
 */
package cn.callalin.android.core.api.request.body;

/**
 * Timeouts of one client's requests, in milliseconds.
 */
public class TimeoutConfig {
    private final long connectTimeout;
    private final long readTimeout;
    private final long writeTimeout;

    /**
     * No checks are made, so zero or negative values are stored as given.
     */
    public TimeoutConfig(long connectTimeout, long readTimeout, long writeTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }
}
