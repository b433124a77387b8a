package quasalor.utilities;

/**
 * Versions as ints, one byte each for major, minor, hotfix and build: "2.0.0b1" is 0x02000001.
 * Strings take the forms "2.0", "2.0.0" and "2.0.0b1", with an optional leading 'v'.
 */
public class Version {

	public static int convertStringToVersion(String version, boolean withoutBuild) {
		String[] parts = version.strip().replaceFirst("^[vV]", "").split("[.b]");
		int ret = 0;
		for (int i = 0; i < 4; i++) {
			int part = (i < parts.length && !(withoutBuild && i == 3)) ? Integer.parseInt(parts[i]) : 0;
			ret = (ret << 8) | part;
		}
		return ret;
	}

	public static String convertVersionToString(int version, boolean withoutBuild) {
		String ret = (version >>> 24) + "." + ((version >> 16) & 0xFF) + "." + ((version >> 8) & 0xFF);
		return withoutBuild ? ret : ret + "b" + (version & 0xFF);
	}
}
