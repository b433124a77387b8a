/*
 * Built to send or read from a received datagram. The datagram holds the opcode, the error code
 * and the message ended by a zero byte.
 */
package quasalor.ldu2.tftp.lwtftp;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/** An error packet: an error code and a message; it ends the transfer.
 *
 */
public final class LwTFTPErrorPacket extends LwTFTPPacket {

	/**
	 * The two codes LwTFTPClient sends: 0 when writing a received block locally fails, 5 to a
	 * packet from an unexpected host or port.
	 */
	static final int UNDEFINED = 0;
	static final int UNKNOWN_TID = 5;

	private final int error;
	private final String message;

	LwTFTPErrorPacket(InetAddress destination, int port, int error, String message) {
		super(ERROR, destination, port);
		this.error = error;
		this.message = message;
	}

	LwTFTPErrorPacket(DatagramPacket datagram) {
		super(ERROR, datagram.getAddress(), datagram.getPort());
		error = readShort(datagram, 2);
		// The text after the header is read as US-ASCII, and the split with limit 2 keeps only
		// what precedes the first zero byte. For example, "Disk full\0" gives "Disk full"; without
		// a zero byte the whole text is kept.
		message = new String(datagram.getData(), datagram.getOffset() + 4, datagram.getLength() - 4,
				StandardCharsets.US_ASCII).split("\0", 2)[0];
	}

	int getError() {
		return error;
	}

	String getMessage() {
		return message;
	}

	@Override
	DatagramPacket newDatagram() {
		// US-ASCII encoding turns any character outside ASCII into '?'.
		return newDatagram(error, (message + "\0").getBytes(StandardCharsets.US_ASCII));
	}

	@Override
	public String toString() {
		return super.toString() + " ERR " + error + " " + message;
	}
}
