/*
 * Carries no fields or logic beyond Ldu2Exception. All three constructors delegate unchanged, so
 * callers tell it apart purely by its class.
 */
package quasalor.ldu2.script.exception;

import quasalor.ldu2.exception.Ldu2Exception;

/**
 * Throw to fail the update.
 */
public class UpdateFailedException extends Ldu2Exception {
	public UpdateFailedException() {
		super();
	}

	public UpdateFailedException(String errorMessage) {
		super(errorMessage);
	}

	public UpdateFailedException(String errorMessage, Throwable cause) {
		super(errorMessage, cause);
	}
}
