/*
 * Base of read and write requests. One constructor builds a request to send; the other parses a
 * datagram after checking its opcode. The mode is kept as an index into LwTFTP.MODE_NAMES (0 for
 * netascii, 1 for octet), and newDatagram writes the name back from that index.
 */
package quasalor.ldu2.tftp.lwtftp;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

/** A read or write request: opcode, file name and mode name, each name
 * ended by a zero byte.
 *
 */
public abstract class LwTFTPRequestPacket extends LwTFTPPacket {

	private final String filename;
	private final int mode;

	LwTFTPRequestPacket(InetAddress destination, int port, int type, String filename, int mode) {
		super(type, destination, port);
		this.filename = filename;
		this.mode = mode;
	}

	LwTFTPRequestPacket(int type, DatagramPacket datagram) throws LwTFTPPacketException {
		super(type, datagram.getAddress(), datagram.getPort());
		// Rejects a datagram whose opcode differs from the type the subclass passes in.
		if (readShort(datagram, 0) != type) {
			throw new LwTFTPPacketException("TFTP operator code does not match type.");
		}

		// Decoding starts after the opcode. Limit -1 keeps the trailing empty string, so
		// "file\0octet\0" splits into "file", "octet" and "", the three parts the check needs.
		// Without the final zero byte only two parts remain and the request is rejected.
		final String[] names = new String(datagram.getData(), datagram.getOffset() + 2, datagram.getLength() - 2,
				StandardCharsets.US_ASCII).split("\0", -1);
		if (names.length < 3) {
			throw new LwTFTPPacketException("Bad filename and mode format.");
		}
		filename = names[0];
		// The match ignores case through Locale.ROOT, so "OCTET" gives 1; an unknown name gives
		// -1. Any strings after the mode are ignored.
		mode = Arrays.asList(LwTFTP.MODE_NAMES).indexOf(names[1].toLowerCase(Locale.ROOT));
		if (mode < 0) {
			throw new LwTFTPPacketException("Unrecognized TFTP transfer mode: " + names[1]);
		}
	}

	public String getFilename() {
		return filename;
	}

	public int getMode() {
		return mode;
	}

	@Override
	DatagramPacket newDatagram() {
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The opcode goes out as two bytes, high byte first; the opcodes fit in the low byte.
		body.write(0);
		body.write(getType());
		body.writeBytes((filename + "\0" + LwTFTP.getModeName(mode) + "\0").getBytes(StandardCharsets.US_ASCII));
		return new DatagramPacket(body.toByteArray(), body.size(), getAddress(), getPort());
	}
}
