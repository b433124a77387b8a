/*
 * Serves both directions: one constructor builds an ACK to send, and the other reads one from a
 * received datagram.
 */
package quasalor.ldu2.tftp.lwtftp;

import java.net.DatagramPacket;
import java.net.InetAddress;

/** An acknowledgement of a data block (block 0 acknowledges a write
 * request).
 *
 */
public final class LwTFTPAckPacket extends LwTFTPPacket {

	private final int blockNumber;

	LwTFTPAckPacket(InetAddress destination, int port, int blockNumber) {
		super(ACKNOWLEDGEMENT, destination, port);
		this.blockNumber = blockNumber;
	}

	LwTFTPAckPacket(DatagramPacket datagram) {
		super(ACKNOWLEDGEMENT, datagram.getAddress(), datagram.getPort());
		// The block number follows the two-byte opcode.
		blockNumber = readShort(datagram, 2);
	}

	int getBlockNumber() {
		return blockNumber;
	}

	@Override
	DatagramPacket newDatagram() {
		// An ACK has no body, so the datagram is just the four header bytes.
		return newDatagram(blockNumber, new byte[0]);
	}

	@Override
	public String toString() {
		return super.toString() + " ACK " + blockNumber;
	}
}
