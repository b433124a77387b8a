package quasalor.ldu2.ssh.exception;

import quasalor.ldu2.exception.Ldu2Exception;

/**
 * A failure while opening or using an SSH session.
 */
public class SSHException extends Ldu2Exception {

    public SSHException(String errorMessage, Throwable cause) {
        super(errorMessage, cause);
    }
}
