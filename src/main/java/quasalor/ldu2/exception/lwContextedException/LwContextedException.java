package quasalor.ldu2.exception.lwContextedException;

import org.apache.commons.lang3.exception.ContextedException;

/**
 * Checked exception that carries context values (name, value) beside its message; the message
 * lists them after the text.
 */
public class LwContextedException extends ContextedException {

    public LwContextedException() {
        super();
    }

    public LwContextedException(String message, Throwable cause) {
        super(message, cause, null);
    }
}
