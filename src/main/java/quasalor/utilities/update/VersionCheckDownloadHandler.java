/*
 * Fixes a download's source address, checksum address and destination path at construction and
 * declares the callbacks a subclass must supply: a start with the total size, progress as
 * completed, increment and total, a finish with a success flag, and a query asking whether the
 * download was cancelled.
 */
package quasalor.utilities.update;

/**
 * What VersionCheckOnline.update downloads (a file and its MD5 file), where to, and who hears of
 * the download.
 */
public abstract class VersionCheckDownloadHandler {

	private final String sourceUrl;

	private final String checksumUrl;

	private final String destinationPath;

	public VersionCheckDownloadHandler(String sourceUrl, String checksumUrl, String destinationPath) {
		this.sourceUrl = sourceUrl;
		this.checksumUrl = checksumUrl;
		this.destinationPath = destinationPath;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public String getChecksumUrl() {
		return checksumUrl;
	}

	public String getDestinationPath() {
		return destinationPath;
	}

	/**
	 * The total is a long, so sizes beyond the int range fit.
	 */
	public abstract void downloadStarted(String sourceUrl, String destinationPath, long total);

	public abstract void downloadProgress(long completed, long increment, long total);

	public abstract void downloadFinished(boolean success);

	public abstract boolean isDownloadCancelled();
}
