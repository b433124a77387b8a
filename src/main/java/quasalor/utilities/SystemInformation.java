/*
 * Maps the running operating system to one of four kinds, testing Windows, then Mac, then Linux,
 * and falling back to OTHER for anything else.
 */
package quasalor.utilities;

import org.apache.commons.lang3.SystemUtils;

public class SystemInformation {

	public enum OsType {
		WINDOWS, MAC, LINUX, OTHER;

		public boolean isWindows() {
			return this == WINDOWS;
		}

		public boolean isMac() {
			return this == MAC;
		}

		public boolean isLinux() {
			return this == LINUX;
		}
	}

	public static OsType getType() {
		if (SystemUtils.IS_OS_WINDOWS) {
			return OsType.WINDOWS;
		} else if (SystemUtils.IS_OS_MAC) {
			return OsType.MAC;
		} else if (SystemUtils.IS_OS_LINUX) {
			return OsType.LINUX;
		}
		return OsType.OTHER;
	}
}
