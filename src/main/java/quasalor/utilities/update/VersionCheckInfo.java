/*
 * Parses the page once, in the constructor, into a Properties table, and each getter looks up one
 * fixed key; a key missing from the page yields null rather than an exception.
 */
package quasalor.utilities.update;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * The version page: one "key=value" a line (java.util.Properties), keys named as the getters,
 * e.g. "version=2.1.0b0", "minVersion=2.0.0b0", "downloadUpdaterUrl=http://...".
 */
public class VersionCheckInfo {

	private final Properties page = new Properties();

	public VersionCheckInfo(String response) throws IOException {
		// Properties.load also honours comment lines, escapes and line continuations; an
		// IOException from reading propagates out of the constructor.
		page.load(new StringReader(response));
	}

	public String getVersion() {
		return page.getProperty("version");
	}

	public String getMinVersion() {
		return page.getProperty("minVersion");
	}

	public String getDownloadInstallerUrl() {
		return page.getProperty("downloadInstallerUrl");
	}

	public String getChecksumInstallerUrl() {
		return page.getProperty("checksumInstallerUrl");
	}

	public String getDownloadUpdaterUrl() {
		return page.getProperty("downloadUpdaterUrl");
	}

	public String getChecksumUpdaterUrl() {
		return page.getProperty("checksumUpdaterUrl");
	}
}
