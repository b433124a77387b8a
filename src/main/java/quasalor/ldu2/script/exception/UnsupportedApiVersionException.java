package quasalor.ldu2.script.exception;

import quasalor.ldu2.exception.Ldu2Exception;

/**
 * Indicates to the user that the script API version requirement is not met.
 */
public class UnsupportedApiVersionException extends Ldu2Exception {

	/**
	 * There is no no-argument constructor, so every instance carries a message for the user.
	 */
	public UnsupportedApiVersionException(String errorMessage) {
		super(errorMessage);
	}

	public UnsupportedApiVersionException(String errorMessage, Throwable cause) {
		super(errorMessage, cause);
	}

}
