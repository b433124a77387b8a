package quasalor.ldu2.legacy.upb;

/**
 * The UPB Protocol uses UDP commands to do it's work. This class is builds that
 * command and provides identifiers for all UPB command codes.
 */
public class UpbCommand {

	/**
	 * Shared by all commands. Each public constructor takes the next value, and answers are
	 * matched to their command by it.
	 */
	private static int globalIdentifier = 0;

	public static final int CC_STATUS = 0x01;
	public static final int CC_RESET = 0x02;
	public static final int CC_SET_CONFIG = 0x03;
	public static final int CC_GET_CONFIG = 0x04;
	public static final int CC_READ = 0x10;
	public static final int CC_WRITE = 0x11;
	public static final int CC_SPIFLASHPROGRAMMER_CHIPERASE = 0x31;

	private String fileName;
	private int commandCode;
	private int identifier;
	private byte[] data;

	private UpbCommand(String fileName, int commandCode, int identifier, byte[] data) {
		this.fileName = fileName;
		this.commandCode = commandCode;
		this.identifier = identifier;
		this.data = data;
	}

	/**
	 * Default constructor
	 * @param fileName
	 *            file which is the destination of the UPB message
	 * @param commandCode
	 *            command
	 * @param data
	 *            data needed by the command, or null
	 */
	public UpbCommand(String fileName, int commandCode, byte[] data) {
		this(fileName, commandCode, globalIdentifier++, data);
	}

	/**
	 * Simplified String command for commands where no data is needed
	 * @param fileName
	 *            file which is the destination of the UPB message
	 * @param commandCode
	 *            command
	 */
	public UpbCommand(String fileName, int commandCode) {
		this(fileName, commandCode, globalIdentifier++, null);
	}

	public String getFileName() {
		return fileName;
	}

	public int getCommandCode() {
		return commandCode;
	}

	public int getIdentifier() {
		return identifier;
	}

	public byte[] getData() {
		return data;
	}

	@Override
	public String toString() {
		return "File: " + fileName + " UpbCommand: " + commandCode + " ID: " + identifier;
	}

	/**
	 * Generates byte array for UDP message.
	 * @param command
	 *            command that we want to translate into a byte array ready to transfer
	 *            over UDP
	 * @return byte array for UDP message
	 */
	public static byte[] encode(UpbCommand command) {
		// Pads the file name plus its NUL terminator to a multiple of 4, so data starts 4-byte
		// aligned. For a 5-character name, 6 & 3 = 2, so 2 pad bytes give 8.
		int alignment = 4 - (command.getFileName().length() + 1 & 0x03) & 0x03;
		byte[] msg;
		if (command.getData() == null)
			msg = new byte[12 + command.getFileName().length() + 1 + alignment];
		else
			msg = new byte[12 + command.getFileName().length() + 1 + alignment + command.getData().length];

		msg[0] = 'U';
		msg[1] = 'P';
		msg[2] = 'B';
		// Only the low 8 bits of the command code are sent.
		msg[3] = (byte) command.getCommandCode();
		// The identifier is written little-endian over four bytes, and decode reads it back in the
		// same order.
		msg[4] = (byte) (command.getIdentifier() & 0xFF);
		msg[5] = (byte) ((command.getIdentifier() & 0xFF00) >> 8);
		msg[6] = (byte) ((command.getIdentifier() & 0xFF0000) >> 16);
		msg[7] = (byte) ((command.getIdentifier() & 0xFF000000) >> 24);
		// Total message length, little-endian. Only the low 16 bits are stored, so lengths above
		// 65535 do not fit.
		msg[8] = (byte) (msg.length & 0x00FF);
		msg[9] = (byte) ((msg.length & 0xFF00) >> 8);
		// These bytes stay zero until the XOR below, so the parity does not include itself.
		msg[10] = 0; // parity
		msg[11] = 0; // parity

		System.arraycopy(command.getFileName().getBytes(), 0, msg, 12, command.getFileName().length());
		msg[12 + command.getFileName().length()] = 0;
		for (int pad = 0; pad < alignment; pad++)
			msg[12 + command.getFileName().length() + 1 + pad] = 0;
		if (command.getData() != null)
			System.arraycopy(command.getData(), 0, msg, 12 + command.getFileName().length() + 1 + alignment,
					command.getData().length);

		// XOR of all bytes taken as big-endian 16-bit words, with an odd last byte counting as a
		// low byte. Storing the result in bytes 10-11 makes the XOR of the finished message zero,
		// which is what decode checks.
		int i = msg.length, j = 0, parity = 0;
		while (i > 1) {
			parity ^= ((msg[j++] & 0xFF) << 8 | (msg[j++] & 0xFF));
			i -= 2;
		}
		if (i == 1)
			parity ^= msg[msg.length - 1] & 0xff;

		msg[10] = (byte) ((parity & 0xFF00) >> 8);
		msg[11] = (byte) (parity & 0x00FF);

		return msg;
	}

	/**
	 * Container for an UPB binary answer.
	 */
	public static class Answer {

		// For control operations
		public static final int ANS_FILENOTFOUND = 0xA0;
		public static final int ANS_NOTSUPPORTED = 0xA1;
		public static final int ANS_NACK = 0xA2;
		/**
		 * Expected reply to control-port commands. Reads expect ANS_RDACK and writes expect
		 * ANS_WRACK instead.
		 */
		public static final int ANS_ACK = 0xA3;

		// For IO operations
		public static final int ANS_RDNACK = 0xA4;
		public static final int ANS_RDACK = 0xA5;

		public static final int ANS_WRNACK = 0xA6;
		public static final int ANS_WRACK = 0xA7;

		private int answerCode;
		private int identifier;
		private byte[] data;

		/**
		 * Default constructor, builds a container from given data
		 * @param answerCode answer code of the message
		 * @param identifier identifier of the answered command
		 * @param data payload of the answer, or null
		 */
		public Answer(int answerCode, int identifier, byte[] data) {
			this.answerCode = answerCode;
			this.identifier = identifier;
			this.data = data;
		}

		public int getAnswerCode() {
			return answerCode;
		}

		public int getIdentifier() {
			return identifier;
		}

		public byte[] getData() {
			return data;
		}

	}

	/**
	 * Decodes a byte array from UDP to an answer.
	 * @param msg
	 *            UDP message as a byte array
	 * @param msgLength
	 *            length of received UDP message
	 * @return upb answer
	 * @throws UpbException
	 *             in case of invalid parity, length mismatch, invalid packet
	 */
	public static Answer decode(byte[] msg, int msgLength) throws UpbException {
		// Checks only the "UPB" magic and a full 12-byte header. Every failure in this method is
		// thrown with code 2.
		if (msg.length < 12 || (msg[0] & 0xFF) != 'U' || (msg[1] & 0xFF) != 'P' || (msg[2] & 0xFF) != 'B')
			throw new UpbException(2, "Could not decode answer.");

		// Same word-wise XOR as encode, taken over the received bytes. A valid message, including
		// its parity bytes, XORs to zero.
		int i = msgLength, j = 0, parity = 0;
		while (i > 1) {
			parity ^= ((msg[j++] & 0xFF) << 8 | (msg[j++] & 0xFF));
			i -= 2;
		}
		if (i == 1)
			parity ^= msg[msgLength - 1] & 0xff;
		if (parity != 0)
			throw new UpbException(2, "Invalid parity in answer.");

		int length;
		// The header length must equal the number of bytes actually received, so an answer cut
		// short by the receive buffer fails here.
		if ((length = (msg[8] & 0xFF) | ((msg[9] & 0xFF) << 8)) != msgLength)
			throw new UpbException(2, "Answer with invalid length.");

		int identifier = (msg[4] & 0xFF) | ((msg[5] & 0xFF) << 8) | ((msg[6] & 0xFF) << 16) | ((msg[7] & 0xFF) << 24);

		// Stays null when the answer carries only the 12-byte header.
		byte[] data = null;
		if (length > 12) {
			data = new byte[length - 12];
			System.arraycopy(msg, 12, data, 0, length - 12);
		}

		return new Answer((msg[3] & 0xFF), identifier, data);

	}

}
