package quasalor.ldu2.tftp.lwtftp;

/** The TFTP transfer modes.
 *
 */
public final class LwTFTP {

	/** Text, sent as netascii (RFC 764 line ends). */
	public static final int NETASCII_MODE = 0;

	/** Bytes, sent as they are. */
	public static final int OCTET_MODE = 1;

	/** The mode names as requests carry them, indexed by mode. */
	static final String[] MODE_NAMES = { "netascii", "octet" };

	private LwTFTP() {
	}

	/** Returns the name a request carries for a mode.
	 * 
	 * @param mode The representation type.
	 * @return The name of the mode.
	 */
	public static String getModeName(int mode) {
		return MODE_NAMES[mode];
	}
}
