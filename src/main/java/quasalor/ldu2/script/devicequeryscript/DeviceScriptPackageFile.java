/*
 * Finds ldu2devicelib.jar on disk and reads its version from the jar manifest. findDeviceLibPath
 * tries fixed candidate paths and returns the first that is an existing file, using getLdu2JarPath
 * for the directory holding this class's code. getVersion opens whatever path that search returns.
 */
package quasalor.ldu2.script.devicequeryscript;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.jar.JarFile;

import quasalor.ldu2.exception.Ldu2Exception;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceScriptPackageFile {
	private static final Logger logger = LoggerFactory.getLogger(DeviceScriptPackageFile.class);

	public static String getVersion() throws Ldu2Exception {
		try {
			try (JarFile jarFile = new JarFile(findDeviceLibPath())) {
				// Null when the manifest lacks this attribute.
				return jarFile.getManifest().getMainAttributes().getValue("Implementation-Version");
			}
		} catch (IOException e) {
			throw new Ldu2Exception("Could not open ldu2devicelib.jar");
		}
	}

	public static String findDeviceLibPath() throws Ldu2Exception {
		// Order decides precedence: the name relative to the working directory wins over the copy
		// beside this class's code, e.g. "/opt/app/ldu2devicelib.jar".
		String paths[] = {
				"ldu2devicelib.jar",
				getLdu2JarPath() + "ldu2devicelib.jar",
				System.getProperty("user.dir") + "/ldu2devicelib.jar",
				"build/libs/ldu2devicelib.jar"
		};
		for (String path : paths) {
			if (new File(path).isFile()) {
				logger.trace("Devicelib path: {}", path);
				return path;
			}
		}
		throw new Ldu2Exception("Could not find ldu2devicelib.jar");
	}

	public static String getLdu2JarPath() {
		String ldu2JarPath = "";
		try {
			// Decoding turns escapes in the location URL, such as "%20", back into plain
			// characters so that File can find the path.
			ldu2JarPath = URLDecoder.decode(
					DeviceScriptPackageFile.class.getProtectionDomain()
							.getCodeSource()
							.getLocation()
							.getPath(), "UTF-8");
			// getFullPath keeps the directory with its root prefix, e.g. "/opt/app/ldu2.jar" gives
			// "/opt/app/". On decode failure "" remains, which repeats the first candidate.
			ldu2JarPath = FilenameUtils.getFullPath(ldu2JarPath);
		} catch (UnsupportedEncodingException e) {
			logger.warn("Could not get jar path", e);
		}
		return ldu2JarPath;
	}
}
