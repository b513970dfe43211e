package cn.callalin.android.core.api.exception;

/**
 * A failure inside the client: building the request or reading the response.
 */
public class InternalException extends Exception {

    public InternalException(String message) {
        super(message);
    }

    public InternalException(Throwable cause) {
        super(cause);
    }
}
