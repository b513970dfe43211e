package cn.callalin.android.core.api.exception;

/**
 * The request did not get a usable HTTP answer: no connection, or a status outside 2xx.
 */
public class HttpException extends Exception {

    public HttpException() {
    }

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, int httpCode) {
        super(message + ": " + httpCode);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
