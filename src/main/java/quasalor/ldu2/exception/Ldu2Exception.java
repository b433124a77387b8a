/*
 * Base exception of the program. The message-only constructor passes an explicit null cause to the
 * two-argument super constructor.
 */
package quasalor.ldu2.exception;

import quasalor.ldu2.exception.lwContextedException.LwContextedException;

public class Ldu2Exception extends LwContextedException {

    public Ldu2Exception() {
        super();
    }

    public Ldu2Exception(String errorMessage) {
        super(errorMessage, null);
    }

    public Ldu2Exception(String errorMessage, Throwable cause) {
        super(errorMessage, cause);
    }

}
