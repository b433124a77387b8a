package quasalor.ldu2.scp.exception;

import quasalor.ldu2.exception.Ldu2Exception;

/**
 * A generic checked exception that is thrown if something goes wrong during SCP communication.
 */
public class ScpException extends Ldu2Exception {

    public ScpException(String errorMessage) {
        super(errorMessage);
    }

    /**
     * Keeps the lower-level failure as the cause so its stack trace is not lost.
     */
    public ScpException(String errorMessage, Throwable throwable) {
        super(errorMessage, throwable);
    }

}
