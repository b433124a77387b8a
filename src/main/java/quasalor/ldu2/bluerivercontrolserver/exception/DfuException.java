/*
 * Signals DFU failures; both constructors pass the message, and optionally a cause, to
 * Ldu2Exception.
 */
package quasalor.ldu2.bluerivercontrolserver.exception;

import quasalor.ldu2.exception.Ldu2Exception;

public class DfuException extends Ldu2Exception {

    public DfuException(String errorMessage) {
        super(errorMessage);
    }

    public DfuException(String errorMessage, Throwable e) {
        super(errorMessage, e);
    }
}
