/*
 * An Ldu2Exception subtype with no state of its own. Each constructor passes its arguments
 * straight to the superclass, so only the type carries meaning.
 */
package quasalor.ldu2.script.exception;

import quasalor.ldu2.exception.Ldu2Exception;

/**
 * Throw to abort the update.
 */
public class AbortUpdateException extends Ldu2Exception {

	public AbortUpdateException() {
		super();
	}

	public AbortUpdateException(String errorMessage) {
		super(errorMessage);
	}

	public AbortUpdateException(String errorMessage, Throwable cause) {
		super(errorMessage, cause);
	}
}
