package cn.callalin.android.core.api.exception;

/**
 * The target of an async callback is gone (collected or finishing), so the callback is skipped.
 */
public class WeakRefLostException extends RuntimeException {

    public WeakRefLostException(String message) {
        super(message);
    }
}
