package quasalor.usbserver.exception;

/**
 * Custom Exception class.
 * 
 */

@SuppressWarnings("serial")
public class UsbException extends Exception {

	/**
	 * Creates an instance of the {@link UsbException} class.
	 * 
	 * @param errorMessage information about the reason for the exception
	 */
	public UsbException(String errorMessage) {
		super(errorMessage);
	}

	public UsbException(String errorMessage, Throwable e) {
		super(errorMessage, e);
	}
}
