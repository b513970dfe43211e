package cn.callalin.android.core.http;

import java.io.InputStream;

/**
 * A response body left as a stream, for large downloads. length is -1 when the server gave none;
 * the status code is taken but not kept, as no caller reads it.
 */
public class StreamResponse {
    private final long length;
    private final InputStream stream;

    public StreamResponse(long length, InputStream stream, int code) {
        this.length = length;
        this.stream = stream;
    }

    public long getLength() {
        return length;
    }

    public InputStream getStream() {
        return stream;
    }
}
