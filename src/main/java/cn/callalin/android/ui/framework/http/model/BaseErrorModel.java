package cn.callalin.android.ui.framework.http.model;

/**
 * Base of models read from the whole response envelope rather than from its data.
 */
public class BaseErrorModel {
    private boolean success;
    private int errorCode;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
