package quasalor.ldu2.start.cli.exception;

import quasalor.ldu2.exception.Ldu2Exception;

/**
 * A wrong or missing command line argument, or a command that cannot be carried out.
 */
public class CliException extends Ldu2Exception {

    public CliException(String errorMessage) {
        super(errorMessage);
    }
}
