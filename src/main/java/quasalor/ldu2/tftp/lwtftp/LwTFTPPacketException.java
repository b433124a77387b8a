package quasalor.ldu2.tftp.lwtftp;

import quasalor.ldu2.exception.Ldu2Exception;

/** A class for indicating tftp packet exceptions.
 *
 */
public class LwTFTPPacketException extends Ldu2Exception {
	
	/**
	 * Fixed serialization identifier; changing it makes instances serialized with the old value
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -8114699256840851439L;

	/**
	 * Attempts to convert from a DatagramPacket to a tftp packet class will
	 * raise this exception.
	 * 
	 */
	public LwTFTPPacketException() {
		super();
	}

	/**
	 * Attempts to convert from a DatagramPacket to a tftp packet class will
	 * raise this exception.
	 * 
	 * @param message
	 *            The reason for the failure.
	 */
	public LwTFTPPacketException(String message) {
		super(message);
	}
}
