package quasalor.utilities.download;

/**
 * A downloaded file and the MD5 checksum (hex) of its content.
 */
public class DownloadedFile {

	private final String destination;

	private final String checkSum;

	public DownloadedFile(String destination, String checkSum) {
		this.destination = destination;
		this.checkSum = checkSum;
	}

	public String getDestination() {
		return destination;
	}

	public String getCheckSumString() {
		return checkSum;
	}

	/**
	 * The checksum given as hex text, as an MD5 file holds it; surrounding white space and letter
	 * case do not count.
	 */
	public boolean compareCheckSum(String checkSum) {
		return this.checkSum.equalsIgnoreCase(checkSum.trim());
	}
}
