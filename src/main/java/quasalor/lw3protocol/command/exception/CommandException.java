package quasalor.lw3protocol.command.exception;

import org.apache.commons.lang3.exception.ContextedException;

/**
 * Thrown when an LW3 command fails; carries what was sent and received as context values.
 */
public class CommandException extends ContextedException {

    public CommandException(String message, Throwable cause) {
        super(message, cause, null);
    }
}
