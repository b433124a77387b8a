package quasalor.utilities.update;

/**
 * The application side of VersionCheckOnline.
 */
public interface VersionCheckOnlineHandler {

	/** The running version, as Version.convertStringToVersion gives it. */
	int getVersion();

	/** The address of the version page. */
	String getVersionUrl();

	/** Called with each version page read. */
	void updatePanel(VersionCheckInfo info);

	/** Called when an automatic check finds a newer version. */
	void showPanel();
}
