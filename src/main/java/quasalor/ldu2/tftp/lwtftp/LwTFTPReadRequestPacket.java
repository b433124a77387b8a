package quasalor.ldu2.tftp.lwtftp;

import java.net.DatagramPacket;
import java.net.InetAddress;

/** The Read Request packet class
 *
 */
public final class LwTFTPReadRequestPacket extends LwTFTPRequestPacket {

	/** Constructor, where a new packet is created.
	 * 
	 * @param destination The packet destination.
	 * @param port The destination port.
	 * @param filename The filename to read.
	 * @param mode The representation type.
	 */
	public LwTFTPReadRequestPacket(InetAddress destination, int port,
			String filename, int mode) {
		// Opcode 1 is the TFTP read request; the shared request packet writes it into the outgoing
		// header.
		super(destination, port, 1, filename, mode);
	}
	
	/** Constructor, where packet information is extracted from the 
	 * received <code>DatagramPacket</code>.
	 * @param datagram The received <code>DatagramPacket</code>.
	 * @throws LwTFTPPacketException If the packet information can not
	 * be extracted.
	 */
	LwTFTPReadRequestPacket(DatagramPacket datagram)
			throws LwTFTPPacketException {
		// Package-private, so only code in this package turns received datagrams into read
		// requests.
		super(1, datagram);
	}

	@Override
	public String toString() {
		return super.toString() + " RRQ " + getFilename() + " "
				+ LwTFTP.getModeName(getMode());
	}

}
