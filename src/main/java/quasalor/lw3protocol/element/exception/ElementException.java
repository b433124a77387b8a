package quasalor.lw3protocol.element.exception;

import quasalor.lw3protocol.exception.Lw3Exception;

/**
 * Thrown when an element is asked for a cached value it does not hold.
 */
public class ElementException extends Lw3Exception {

    public ElementException(String message) {
        super(message);
    }
}
