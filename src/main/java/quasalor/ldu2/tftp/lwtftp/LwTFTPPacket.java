package quasalor.ldu2.tftp.lwtftp;

import java.net.DatagramPacket;
import java.net.InetAddress;

/** A TFTP packet (RFC 1350): its opcode and the address it goes to or
 * came from.
 *
 */
public abstract class LwTFTPPacket {

	static final int READ_REQUEST = 1;
	static final int WRITE_REQUEST = 2;
	static final int DATA = 3;
	static final int ACKNOWLEDGEMENT = 4;
	static final int ERROR = 5;

	/** The size of a full data block; a shorter one ends the transfer. */
	static final int SEGMENT_SIZE = 512;

	private final int type;
	private final InetAddress address;
	private final int port;

	LwTFTPPacket(int type, InetAddress address, int port) {
		this.type = type;
		this.address = address;
		this.port = port;
	}

	/** Reads a received datagram as the packet its opcode names.
	 * 
	 * @param datagram The received <code>DatagramPacket</code>.
	 * @return The packet.
	 * @throws LwTFTPPacketException If the datagram is no TFTP packet.
	 */
	static LwTFTPPacket newTFTPPacket(DatagramPacket datagram) throws LwTFTPPacketException {
		if (datagram.getLength() < 4) {
			throw new LwTFTPPacketException("Datagram data length is too short.");
		}

		switch (readShort(datagram, 0)) {
		case READ_REQUEST:
			return new LwTFTPReadRequestPacket(datagram);
		case WRITE_REQUEST:
			return new LwTFTPWriteRequestPacket(datagram);
		case DATA:
			return new LwTFTPDataPacket(datagram);
		case ACKNOWLEDGEMENT:
			return new LwTFTPAckPacket(datagram);
		case ERROR:
			return new LwTFTPErrorPacket(datagram);
		default:
			throw new LwTFTPPacketException("Invalid TFTP operator code.");
		}
	}

	/** Reads the unsigned 16-bit big-endian number at an index of the datagram's data. */
	static int readShort(DatagramPacket datagram, int index) {
		final byte[] data = datagram.getData();
		final int offset = datagram.getOffset() + index;
		return ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
	}

	/** Makes a datagram of the opcode, a 16-bit number and a body, to this packet's address. */
	DatagramPacket newDatagram(int number, byte[] body) {
		final byte[] data = new byte[4 + body.length];
		data[1] = (byte) type;
		data[2] = (byte) (number >> 8);
		data[3] = (byte) number;
		System.arraycopy(body, 0, data, 4, body.length);
		return new DatagramPacket(data, data.length, address, port);
	}

	/** Makes the datagram to send. */
	abstract DatagramPacket newDatagram();

	int getType() {
		return type;
	}

	InetAddress getAddress() {
		return address;
	}

	int getPort() {
		return port;
	}

	@Override
	public String toString() {
		return address + " " + port;
	}
}
