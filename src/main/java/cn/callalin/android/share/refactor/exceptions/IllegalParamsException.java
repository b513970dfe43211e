package cn.callalin.android.share.refactor.exceptions;

/**
 * The share params are incomplete or name no known channel.
 */
public class IllegalParamsException extends RuntimeException {

    public IllegalParamsException(String message) {
        super(message);
    }
}
