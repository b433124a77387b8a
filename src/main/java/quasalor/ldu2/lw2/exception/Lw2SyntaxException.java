/*
 * Signals a malformed or rejected LW2 command or response, carrying a message and optional cause.
 */
package quasalor.ldu2.lw2.exception;

import quasalor.ldu2.exception.Ldu2Exception;

public class Lw2SyntaxException extends Ldu2Exception {

    public Lw2SyntaxException(String errorMessage) {
        super(errorMessage);
    }

    public Lw2SyntaxException(String errorMessage, Throwable e) {
        super(errorMessage, e);
    }
}
