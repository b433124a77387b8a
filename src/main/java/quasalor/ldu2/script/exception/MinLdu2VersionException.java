package quasalor.ldu2.script.exception;

import quasalor.ldu2.exception.Ldu2Exception;

/**
 * Indicates to the user that the minimum ldu2 version requirement is not met.
 */
public class MinLdu2VersionException extends Ldu2Exception {

	/**
	 * There is no no-argument constructor, so every instance carries a message for the user.
	 */
	public MinLdu2VersionException(String errorMessage) {
		super(errorMessage);
	}

	public MinLdu2VersionException(String errorMessage, Throwable cause) {
		super(errorMessage, cause);
	}

}
