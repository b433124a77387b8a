package quasalor.utilities.download;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.HexFormat;

import org.apache.commons.codec.digest.DigestUtils;

import quasalor.utilities.update.VersionCheckDownloadHandler;

public class HttpDownload {

	/**
	 * Downloads source to destination, reporting to the handler, and computes the file's MD5. A
	 * null proxy leaves the choice to the JVM's proxy settings. The handler hears of the download
	 * once the server answers; a cancel through it throws InterruptedException.
	 */
	public static DownloadedFile download(String source, String destination, Proxy proxy, VersionCheckDownloadHandler handler)
			throws IOException, InterruptedException {
		URLConnection connection = (proxy == null) ? new URL(source).openConnection() : new URL(source).openConnection(proxy);
		MessageDigest md5 = DigestUtils.getMd5Digest();
		try (InputStream in = new DigestInputStream(connection.getInputStream(), md5);
				OutputStream out = new FileOutputStream(destination)) {
			long total = connection.getContentLengthLong();
			handler.downloadStarted(source, destination, total);
			boolean success = false;
			try {
				byte[] buffer = new byte[8192];
				long completed = 0;
				int read;
				while ((read = in.read(buffer)) > 0) {
					if (handler.isDownloadCancelled()) {
						throw new InterruptedException("Download cancelled: " + source);
					}
					out.write(buffer, 0, read);
					completed += read;
					handler.downloadProgress(completed, read, total);
				}
				success = true;
			} finally {
				handler.downloadFinished(success);
			}
		}
		return new DownloadedFile(destination, HexFormat.of().formatHex(md5.digest()));
	}
}
