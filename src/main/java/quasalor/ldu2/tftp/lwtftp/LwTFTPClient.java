package quasalor.ldu2.tftp.lwtftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.commons.net.io.FromNetASCIIOutputStream;
import org.apache.commons.net.io.ToNetASCIIInputStream;

/** A TFTP client (RFC 1350) that gets and puts one file per call; it
 * closes its socket when used with try-with-resources.
 *
 */
public class LwTFTPClient implements AutoCloseable {

	/** The port of a TFTP server. */
	public static final int DEFAULT_PORT = 69;

	private int maxTimeouts = 5;
	private DatagramSocket socket;
	private InetAddress host;
	/** The server's port for the transfer (its TID), 0 until it has answered. */
	private int tid;

	/** Sets how many receive timeouts in a row end a transfer. */
	public void setMaxTimeouts(int maxTimeouts) {
		this.maxTimeouts = maxTimeouts;
	}

	public void open() throws SocketException {
		socket = new DatagramSocket();
	}

	/** Sets how long to wait for each packet, in milliseconds; call after open(). */
	public void setSoTimeout(int timeout) throws SocketException {
		socket.setSoTimeout(timeout);
	}

	@Override
	public void close() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	/** Gets a file from a server and writes it to the output stream.
	 * 
	 * @param filename The name of the file on the server.
	 * @param mode The representation type.
	 * @param output Where the file's content goes; it is not closed.
	 * @param hostname The server.
	 * @throws IOException If the transfer fails.
	 */
	public void receiveFile(String filename, int mode, OutputStream output, String hostname) throws IOException {
		start(hostname);
		if (mode == LwTFTP.NETASCII_MODE) {
			output = new FromNetASCIIOutputStream(output);
		}

		LwTFTPPacket sent = new LwTFTPReadRequestPacket(host, DEFAULT_PORT, filename, mode);
		int block = 1;
		LwTFTPDataPacket data;
		do {
			data = (LwTFTPDataPacket) exchange(sent, LwTFTPPacket.DATA, block, true);
			try {
				output.write(data.getData());
			} catch (IOException e) {
				socket.send(new LwTFTPErrorPacket(host, tid, LwTFTPErrorPacket.UNDEFINED, "File write failed.").newDatagram());
				throw new IOException("File write failed.", e);
			}
			sent = new LwTFTPAckPacket(host, tid, block);
			block = (block + 1) & 0xffff;
		} while (data.getData().length == LwTFTPPacket.SEGMENT_SIZE);

		socket.send(sent.newDatagram());
		output.flush();
	}

	/** Puts the content of the input stream to a file on a server.
	 * 
	 * @param filename The name of the file on the server.
	 * @param mode The representation type.
	 * @param input The content; it is read to its end and not closed.
	 * @param hostname The server.
	 * @throws IOException If the transfer fails.
	 */
	public void sendFile(String filename, int mode, InputStream input, String hostname) throws IOException {
		if (input == null) {
			throw new IOException("InputStream not set");
		}
		start(hostname);
		if (mode == LwTFTP.NETASCII_MODE) {
			input = new ToNetASCIIInputStream(input);
		}

		exchange(new LwTFTPWriteRequestPacket(host, DEFAULT_PORT, filename, mode), LwTFTPPacket.ACKNOWLEDGEMENT, 0, false);
		final byte[] buffer = new byte[LwTFTPPacket.SEGMENT_SIZE];
		int block = 0;
		int length;
		do {
			length = input.readNBytes(buffer, 0, buffer.length);
			block = (block + 1) & 0xffff;
			exchange(new LwTFTPDataPacket(host, tid, block, buffer, 0, length), LwTFTPPacket.ACKNOWLEDGEMENT, block, false);
		} while (length == buffer.length);
	}

	private void start(String hostname) throws IOException {
		host = InetAddress.getByName(hostname);
		tid = 0;
	}

	/** Sends a packet and waits for the answer of the given type and
	 * block, sending it again after each timeout. Packets from another
	 * host or port get an error back; an earlier block is skipped, or
	 * answered with the packet again when repeatOnDuplicate is set.
	 */
	private LwTFTPPacket exchange(LwTFTPPacket sent, int type, int block, boolean repeatOnDuplicate) throws IOException {
		socket.send(sent.newDatagram());
		final byte[] buffer = new byte[LwTFTPPacket.SEGMENT_SIZE + 4];
		int timeouts = 0;
		while (true) {
			final DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(datagram);
			} catch (SocketTimeoutException e) {
				if (++timeouts >= maxTimeouts) {
					throw new IOException("Connection timed out.", e);
				}
				socket.send(sent.newDatagram());
				continue;
			}

			final LwTFTPPacket received;
			try {
				received = LwTFTPPacket.newTFTPPacket(datagram);
			} catch (LwTFTPPacketException e) {
				throw new IOException("Bad packet: " + e.getMessage(), e);
			}
			if (!received.getAddress().equals(host) || (tid != 0 && received.getPort() != tid)) {
				socket.send(new LwTFTPErrorPacket(received.getAddress(), received.getPort(), LwTFTPErrorPacket.UNKNOWN_TID,
						"Unexpected host or port.").newDatagram());
				continue;
			}
			tid = received.getPort();

			if (received.getType() == LwTFTPPacket.ERROR) {
				final LwTFTPErrorPacket error = (LwTFTPErrorPacket) received;
				throw new IOException("Error code " + error.getError() + " received: " + error.getMessage());
			}
			if (received.getType() != type) {
				throw new IOException("Received unexpected packet type.");
			}
			final int receivedBlock = received instanceof LwTFTPDataPacket ? ((LwTFTPDataPacket) received).getBlockNumber()
					: ((LwTFTPAckPacket) received).getBlockNumber();
			if (receivedBlock == block) {
				return received;
			}
			if (repeatOnDuplicate) {
				socket.send(sent.newDatagram());
			}
		}
	}
}
