package quasalor.ldu2.gui.exception;

import quasalor.ldu2.exception.Ldu2Exception;

/**
 * Exception that is thrown when the user aborted the operation
 */
public class UserAbortException extends Ldu2Exception {
    public UserAbortException(String errorMessage) {
        super(errorMessage);
    }

    /**
     * Keeps the underlying cause so the abort's origin stays in the stack trace.
     */
    public UserAbortException(String errorMessage, Throwable e) {
        super(errorMessage, e);
    }
}
