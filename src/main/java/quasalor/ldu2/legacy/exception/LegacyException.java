package quasalor.ldu2.legacy.exception;

import quasalor.ldu2.exception.Ldu2Exception;

/**
 * A failure while talking to a legacy (UPB) device.
 */
public class LegacyException extends Ldu2Exception {

    public LegacyException(String errorMessage) {
        super(errorMessage);
    }

    public LegacyException(String errorMessage, Throwable cause) {
        super(errorMessage, cause);
    }
}
