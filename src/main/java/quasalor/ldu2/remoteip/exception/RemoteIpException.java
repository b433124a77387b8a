/*
 * Exception for the remote IP module that passes a message, and optionally a cause, on to
 * Ldu2Exception.
 */
package quasalor.ldu2.remoteip.exception;

import quasalor.ldu2.exception.Ldu2Exception;

public class RemoteIpException extends Ldu2Exception {

	public RemoteIpException(String errorMessage) {
		super(errorMessage);
	}
	
	public RemoteIpException(String errorMessage, Throwable e) {
		super(errorMessage, e);
	}

}
