/*
 * Signals BlueRiver control failures; both constructors pass the message, and optionally a cause,
 * to Ldu2Exception.
 */
package quasalor.ldu2.bluerivercontrolserver.exception;

import quasalor.ldu2.exception.Ldu2Exception;

public class BlueRiverException extends Ldu2Exception {

    public BlueRiverException(String errorMessage) {
        super(errorMessage);
    }

    public BlueRiverException(String errorMessage, Throwable e) {
        super(errorMessage, e);
    }
}
