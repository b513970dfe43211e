package cn.callalin.android.share.refactor.exceptions;

/**
 * A share was started before ShareManager was initialised.
 */
public class InitException extends RuntimeException {

    public InitException(String message) {
        super(message);
    }
}
