/*
 * Built either from a slice of a buffer to send or from a received datagram. Both constructors
 * copy the bytes, so the packet is unaffected when LwTFTPClient reuses its read buffer and its
 * receive buffer for later blocks.
 */
package quasalor.ldu2.tftp.lwtftp;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.Arrays;

/** A data packet: a block number and up to 512 bytes.
 *
 */
public final class LwTFTPDataPacket extends LwTFTPPacket {

	private final int blockNumber;
	private final byte[] data;

	LwTFTPDataPacket(InetAddress destination, int port, int blockNumber, byte[] data, int offset, int length) {
		super(DATA, destination, port);
		this.blockNumber = blockNumber;
		this.data = Arrays.copyOfRange(data, offset, offset + length);
	}

	LwTFTPDataPacket(DatagramPacket datagram) {
		super(DATA, datagram.getAddress(), datagram.getPort());
		blockNumber = readShort(datagram, 2);
		// The data runs from after the four header bytes (opcode and block) to the datagram's
		// length, not the buffer's. A four-byte datagram gives an empty array, the last block of a
		// file whose size is a multiple of 512.
		data = Arrays.copyOfRange(datagram.getData(), datagram.getOffset() + 4, datagram.getOffset() + datagram.getLength());
	}

	int getBlockNumber() {
		return blockNumber;
	}

	byte[] getData() {
		return data;
	}

	@Override
	DatagramPacket newDatagram() {
		return newDatagram(blockNumber, data);
	}

	@Override
	public String toString() {
		return super.toString() + " DATA " + blockNumber + " " + data.length;
	}
}
