package quasalor.ldu2.tftp.lwtftp;

import java.net.DatagramPacket;
import java.net.InetAddress;

/** The Write Request packet class
 *
 */
public final class LwTFTPWriteRequestPacket extends LwTFTPRequestPacket {

	/** Constructor, where a new packet is created.
	 * @param destination The packet destination.
	 * @param port The destination port.
	 * @param filename The filename where to write data.
	 * @param mode The representation type.
	 */
	public LwTFTPWriteRequestPacket(InetAddress destination, int port,
			String filename, int mode) {
		// Opcode 2 is the TFTP write request; the shared request packet writes it into the
		// outgoing header.
		super(destination, port, 2, filename, mode);
	}

	/** Constructor, where packet information is extracted from the 
	 * received <code>DatagramPacket</code>.
	 * @param datagram The received <code>DatagramPacket</code>.
	 * @throws LwTFTPPacketException If the packet information can not
	 * be extracted.
	 */
	LwTFTPWriteRequestPacket(DatagramPacket datagram)
			throws LwTFTPPacketException {
		// Package-private, so only code in this package turns received datagrams into write
		// requests.
		super(2, datagram);
	}

	@Override
	public String toString() {
		return super.toString() + " WRQ " + getFilename() + " "
				+ LwTFTP.getModeName(getMode());
	}

}
