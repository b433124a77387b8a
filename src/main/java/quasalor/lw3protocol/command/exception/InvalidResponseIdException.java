package quasalor.lw3protocol.command.exception;

import quasalor.lw3protocol.exception.Lw3Exception;

/**
 * Thrown when a reply carries another id than the request it should answer.
 */
public class InvalidResponseIdException extends Lw3Exception {

    public InvalidResponseIdException(String message) {
        super(message);
    }
}
