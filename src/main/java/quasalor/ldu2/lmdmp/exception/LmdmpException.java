/*
 * LMDMP error type under Ldu2Exception, built from a message alone or from a message plus the
 * underlying cause.
 */
package quasalor.ldu2.lmdmp.exception;

import quasalor.ldu2.exception.Ldu2Exception;

/**
 * Represents LMDMP-related errors.
 */
public class LmdmpException extends Ldu2Exception {

    public LmdmpException(final String errorMessage) {
        super(errorMessage);
    }

    public LmdmpException(final String errorMessage, final Throwable e) {
        super(errorMessage, e);
    }
}
