package cn.callalin.android.ui.framework.http.exception;

/**
 * A failed request as the result callback sees it, with the server's error code when it gave one.
 */
public class RequestException extends RuntimeException {
    private int errorCode;

    public RequestException(String message) {
        super(message);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
