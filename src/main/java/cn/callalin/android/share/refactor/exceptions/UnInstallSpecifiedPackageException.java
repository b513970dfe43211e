package cn.callalin.android.share.refactor.exceptions;

/**
 * The client app a channel needs is not installed (or could not be looked up).
 */
public class UnInstallSpecifiedPackageException extends Exception {

    public UnInstallSpecifiedPackageException(String message) {
        super(message);
    }

    public UnInstallSpecifiedPackageException(Throwable cause) {
        super(cause);
    }
}
