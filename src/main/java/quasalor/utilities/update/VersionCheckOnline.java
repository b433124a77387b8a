/*
 * Keeps one shared object that fetches version text from the handler's URL, compares the newest
 * version with the handler's own version, and can download, verify and launch an installer.
 * createInstance must run before getInstance, and the constructor already fetches the version text
 * once, leaving versionCheckInfo null if that fetch throws IOException. The auto-check flag,
 * reminder time and proxy are stored as strings under an "update" preferences node of the handler
 * class's package, and getProxy supplies the proxy for every HTTP request. autoCheck chains the
 * skip conditions, check and the reminder before asking the handler to show its panel.
 */
package quasalor.utilities.update;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.prefs.Preferences;

import quasalor.utilities.HttpGet;
import quasalor.utilities.SystemInformation;
import quasalor.utilities.Version;
import quasalor.utilities.download.DownloadedFile;
import quasalor.utilities.download.HttpDownload;
import quasalor.utilities.logger.DebugDetails;
import quasalor.utilities.logger.LwLogger;

/**
 * 
 * VersionCheckOnline. This class provides
 * routines needed for software update check and offers capability of downloading
 * and running installation file of updated software version.
 * 
 */
public class VersionCheckOnline {

	private static final String VERSION_PREF_NODE = "update";

	private static final String VERSION_PREF_AUTO = "autoVersionCheck";

	private static final String VERSION_PREF_REMINDER = "reminder";

	private static final String VERSION_PREF_PROXY = "proxy";

	private static final String DIRECT_PROXY = "direct";

	private static final String PROC_CMD_LINUX = "tar -zxvf %s -C " + System.getProperty("user.home") + "/.ldu2" + "/update/";

	private static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";

	// marker files: present on snapshot builds, absent on release builds
	private static final String SNAPSHOT_FILE_LIB = "../.snapshot";
	private static final String SNAPSHOT_FILE_WORKDIR = "./.snapshot";

	private VersionCheckOnlineHandler handler;

	private static VersionCheckOnline instance;

	private boolean isAvailable;

	private VersionCheckInfo versionCheckInfo;

	/**
	 * True when either marker file exists relative to the working directory; autoCheck then skips
	 * all checks.
	 */
	public static boolean isSnapshot() {
		return new File(SNAPSHOT_FILE_LIB).exists() || new File(SNAPSHOT_FILE_WORKDIR).exists();
	}

	/**
	 * Only the first call creates the instance; later calls, even with a different handler, leave
	 * the existing one in place.
	 */
	public static void createInstance(VersionCheckOnlineHandler handler) {
		if (instance == null) {
			instance = new VersionCheckOnline(handler);
		}
	}

	/**
	 * Throws IllegalStateException until createInstance has run.
	 */
	public static VersionCheckOnline getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Instance not yet created!");
		}
		return instance;
	}

	private VersionCheckOnline(VersionCheckOnlineHandler handler) {
		this.handler = handler;
		// Starts false even if the fetch below succeeds; only check() sets it from a version
		// comparison.
		isAvailable = false;
		try {
			String response = HttpGet.getText(handler.getVersionUrl(), getProxy());
			versionCheckInfo = new VersionCheckInfo(response);
		} catch (IOException ex) {
			// version info stays unset when the server is unreachable
		}
	}

	public boolean isAvailable() {
		return isAvailable;
	}

	public VersionCheckInfo getVersionCheckInfo() {
		return versionCheckInfo;
	}

	/**
	 * A missing value counts as true and is written back as "true", so the first call stores the
	 * default.
	 */
	public boolean isAutoCheck() {
		boolean ret = true;
		String value = getPreferencesValue(VERSION_PREF_AUTO, "");
		if (value.isEmpty()) {
			putPreferencesValue(VERSION_PREF_AUTO, "true");
		} else {
			ret = Boolean.parseBoolean(value);
		}
		return ret;
	}

	public void setAutoCheck(boolean autoCheck) {
		putPreferencesValue(VERSION_PREF_AUTO, Boolean.toString(autoCheck));
	}

	public long getReminderDate() {
		// -1 means no reminder; an absent or non-numeric stored value also gives -1, which
		// autoCheck treats as a reminder time already passed.
		long ret = -1;
		String value = getPreferencesValue(VERSION_PREF_REMINDER, "");
		if (!value.isEmpty()) {
			try {
				ret = Long.parseLong(value);
			} catch (NumberFormatException ex) {
				// NOP
			}
		}
		return ret;
	}

	public void setReminderDate(long date) {
		putPreferencesValue(VERSION_PREF_REMINDER, Long.toString(date));
	}

	/**
	 * Stored format is "host:port", or "direct" for Proxy.NO_PROXY; an empty value yields null.
	 * Splitting at the last colon lets the host contain colons, e.g. "proxy.local:8080" gives host
	 * "proxy.local" and port 8080; a non-numeric port returns null.
	 */
	public Proxy getProxy() {
		String value = getPreferencesValue(VERSION_PREF_PROXY, "");
		if (value.isEmpty()) {
			return null;
		}
		if (value.equalsIgnoreCase(DIRECT_PROXY)) {
			return Proxy.NO_PROXY;
		}

		int index = value.lastIndexOf(':');
		try {
			return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(value.substring(0, index), Integer.parseInt(value.substring(index + 1))));
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	public void setProxy(Proxy proxy) {
		if (proxy == null) {
			putPreferencesValue(VERSION_PREF_PROXY, "");
		} else if (proxy.equals(Proxy.NO_PROXY)) {
			putPreferencesValue(VERSION_PREF_PROXY, DIRECT_PROXY);
		} else {
			// For a resolved address InetSocketAddress.toString gives "hostname/ip:port", or
			// "/ip:port" when no hostname is known; a slash at index 0 therefore means no name, so
			// the literal IP is stored, otherwise the name before the slash is kept.
			String value = ((InetSocketAddress) proxy.address()).toString();
			String host;
			int index = value.lastIndexOf('/');
			if (index == 0) {
				host = ((InetSocketAddress) proxy.address()).getAddress().getHostAddress();
			} else {
				host = value.substring(0, index);
			}
			String port = Integer.toString(((InetSocketAddress) proxy.address()).getPort());
			putPreferencesValue(VERSION_PREF_PROXY, host + ":" + port);
		}
	}

	/**
	 * Each read and write resolves the node anew from the handler's class package, so handlers of
	 * the same package share these settings.
	 */
	private String getPreferencesValue(String name, String defValue) {
		return Preferences.userNodeForPackage(handler.getClass()).node(VERSION_PREF_NODE).get(name, defValue);
	}

	private void putPreferencesValue(String name, String value) {
		Preferences.userNodeForPackage(handler.getClass()).node(VERSION_PREF_NODE).put(name, value);
	}

	public void autoCheck() throws IOException {
		String isDevelopment = System.getProperty("isDevelopment");
		// Checks run only when the isDevelopment system property is unset and no marker file
		// exists.
		if ((isDevelopment == null) && !isSnapshot()) {
			final long reminder = getReminderDate();
			if (reminder > 0) {
				LwLogger.logSwDebug("Reminder set: " + new SimpleDateFormat(DATE_FORMAT).format(new Date(reminder)), DebugDetails.MED);
			}
			// check() is evaluated first and always contacts the server, so it refreshes the
			// handler's panel and may throw IOException even when auto-check is off; the panel is
			// shown only if a newer version exists, auto-check is on and the reminder time is not
			// in the future.
			if (check() && isAutoCheck() && (reminder <= Calendar.getInstance().getTimeInMillis())) {
				handler.showPanel();
			}
		}
	}

	public boolean check() throws IOException {
		String response = HttpGet.getText(handler.getVersionUrl(), getProxy());
		versionCheckInfo = new VersionCheckInfo(response);
		LwLogger.logSwDebug("VersionCheck online - newest version: " + versionCheckInfo.getVersion(), DebugDetails.MED);
		LwLogger.logSwDebug("VersionCheck online - minimum version: " + versionCheckInfo.getMinVersion(), DebugDetails.MED);
		handler.updatePanel(versionCheckInfo);
		// The newest version string is turned into a number and compared with the handler's
		// current version; an equal number means no update.
		isAvailable = (Version.convertStringToVersion(versionCheckInfo.getVersion(), false) > handler.getVersion());
		return isAvailable;
	}

	/**
	 * The parameter shadows the handler field, so source URL, destination and checksum URL all
	 * come from this download handler while the proxy still comes from preferences.
	 */
	public void update(VersionCheckDownloadHandler handler)
			throws IOException, FileNotFoundException, InterruptedException, quasalor.utilities.Process.ProcessErrorException {

		DownloadedFile dFile = HttpDownload.download(handler.getSourceUrl(), handler.getDestinationPath(), getProxy(), handler);
		LwLogger.logSwDebug("VersionCheck online - downloaded file MD5: " + dFile.getCheckSumString(), DebugDetails.MED);

		String checksum = HttpGet.getText(handler.getChecksumUrl(), getProxy());
		LwLogger.logSwDebug("VersionCheck online - server provided MD5: " + checksum, DebugDetails.MED);

		// A checksum mismatch aborts before anything is launched, reported as InterruptedException
		// like the unsupported-OS case below.
		if (!dFile.compareCheckSum(checksum)) {
			throw new InterruptedException("Checksum mismatch detected. Update aborted.");
		}

		SystemInformation.OsType os = SystemInformation.getType();
		if (os.isWindows()) {
			// On Windows, start with an empty title argument opens the downloaded file through its
			// file association; on macOS, open does the same.
			quasalor.utilities.Process.runCommand("cmd", "/c", "start", "\"\"", dFile.getDestination());
		} else if (os.isMac()) {
			quasalor.utilities.Process.runCommand("open", dFile.getDestination());
		} else if (!os.isLinux()) {
			throw new InterruptedException("The updater process could not be started on this operating system: " + os);
		}
	}

}
