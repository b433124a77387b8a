package quasalor.ldu2.script.devicequeryscript;

import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.script.util.NashornFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads bonjour.js and usb.js scripts from ldu2devicelib.jar once and keeps their bytes keyed by
 * the part numbers and product ids each script declares.
 */
public class DeviceScriptProvider {

	public final static String DEVICE_BUILDER_COMMON_JS = "js/common/DeviceBuilderCommon.js";
	private static final Logger logger = LoggerFactory.getLogger(DeviceScriptProvider.class);
	private static final List<String> SCRIPTS_TO_LOAD = Arrays.asList(
			"bonjour.js",
			"usb.js");
	private static DeviceScriptProvider INSTANCE = null;
	private HashMap<Integer, String> scriptApiMinVersions;
	private HashMap<Integer, String> clearTextLoginMinVersions;
	private final Map<List<Integer>, byte[]> deviceScriptByPartNumber;
	private final Map<List<String>, byte[]> deviceScriptByProductId;
	/**
	 * Runs before the constructor body, so a missing jar fails construction with Ldu2Exception
	 * before any scanning.
	 */
	private String deviceLibPath = DeviceScriptPackageFile.findDeviceLibPath();


	private DeviceScriptProvider() throws IOException, Ldu2Exception, ScriptException {
		deviceScriptByPartNumber = new HashMap<>();
		deviceScriptByProductId = new HashMap<>();
		collectDeviceScripts();
	}

	/**
	 * The first call scans the whole jar; later calls reuse that result.
	 */
	public static DeviceScriptProvider getInstance() throws ScriptException, Ldu2Exception, IOException {
		if (INSTANCE == null) {
			INSTANCE = new DeviceScriptProvider();
		}
		return INSTANCE;
	}

	private void getSupportedNumbers(DeviceQueryScriptRunner deviceQueryScriptRunner, byte[] fileContent, String entryName) {
		@SuppressWarnings("unchecked")
		ArrayList<Integer> supportedPartNumbers =
				(ArrayList<Integer>) deviceQueryScriptRunner.getGlobalVariable("supportedPartNumbers");
		// Keys are the script's own lists. A script that leaves a list undefined is not found by
		// that kind of number; scripts with equal lists replace each other.
		if (supportedPartNumbers != null) {
			deviceScriptByPartNumber.put(supportedPartNumbers, fileContent);
		}

		@SuppressWarnings("unchecked")
		ArrayList<String> supportedProductIds =
				(ArrayList<String>) deviceQueryScriptRunner.getGlobalVariable("supportedProductIds");
		if (supportedProductIds != null) {
			deviceScriptByProductId.put(supportedProductIds, fileContent);
		}
	}

	/**
	 * Collect the supported part numbers from all well known scripts
	 *
	 * @throws IOException
	 * @throws ScriptException
	 */
	private void collectDeviceScripts() throws IOException, ScriptException {
		// Each script runs in its own runner, so supportedPartNumbers and supportedProductIds are
		// read without interference from other scripts.
		ZipFile zipFile = new ZipFile(deviceLibPath);
		Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();

		while (zipEntries.hasMoreElements()) {
			ZipEntry zipEntry = zipEntries.nextElement();
			// Matching is by name suffix, so any path ending in bonjour.js or usb.js is included.
			if (!zipEntry.isDirectory() && isScriptToLoad(zipEntry.getName())) {
			    InputStreamReader inputStreamReader = new InputStreamReader(zipFile.getInputStream(zipEntry));
			    // A second stream is opened because the first is consumed by evaluation; the kept
			    // bytes let each lookup return a fresh Reader.
			    byte[] fileContent = ByteStreams.toByteArray(zipFile.getInputStream(zipEntry));
                DeviceQueryScriptRunner deviceQueryScriptRunner = new DeviceQueryScriptRunner();
				deviceQueryScriptRunner.exposeScriptFile(inputStreamReader);
				getSupportedNumbers(deviceQueryScriptRunner, fileContent, zipEntry.getName());
			}
		}

		zipFile.close();
	}

	/**
	 * All matched scripts share one engine in zip entry order, so a later script overwrites
	 * same-named globals. An entry matching several names is evaluated once per name.
	 */
	public void collectMinVersions(String... setOfScriptNames) throws Ldu2Exception, ScriptException {
		try {
			ZipFile zipFile = new ZipFile(deviceLibPath);
			InputStreamReader inputStreamReader = null;
			ScriptEngine engine = NashornFactory.getEngine();
			Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();

			while (zipEntries.hasMoreElements()) {
				ZipEntry zipEntry = zipEntries.nextElement();
				for (String s : setOfScriptNames) {
					if (!zipEntry.isDirectory() && zipEntry.getName().endsWith(s)) {
                        inputStreamReader = new InputStreamReader(zipFile.getInputStream(zipEntry));
						engine.eval(inputStreamReader);
					}
				}
			}

			try {
				// An undefined variable yields null here rather than an exception; only a value of
				// another type triggers the Ldu2Exception.
				scriptApiMinVersions = (HashMap<Integer, String>) engine.get("SCRIPT_API_MIN_VERSIONS");
				logger.debug("scriptApiMinVersions: {}", scriptApiMinVersions);
				clearTextLoginMinVersions = (HashMap<Integer, String>) engine.get("CLEAR_TEXT_LOGIN_MIN_VERSIONS");
				logger.debug("clearTextLoginMinVersions: {}", clearTextLoginMinVersions);
			} catch (Exception e) {
				throw new Ldu2Exception("Min version map is missing in ldu2devicelib");
			} finally {
				zipFile.close();
			}
		} catch (IOException ioe) {
			throw new Ldu2Exception("I/O error while collecting device scripts", ioe);
		}
	}

	/**
	 * Check if the script file belongs to the well known scripts set
	 *
	 * @param entryName The file name with full path
	 * @return true if file should be loaded, false otherwise
	 */
	private boolean isScriptToLoad(String entryName) {
		for (String scriptToLoad : SCRIPTS_TO_LOAD) {
			if (entryName.endsWith(scriptToLoad)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Get a devices script by part number. Will only return the first matching script, therefore script
	 * authors must make sure that each part number only belongs to one and only one script.
	 *
	 * @param partNumber of the device script to return
	 * @return Reader, reader for the given device script
	 * @throws Ldu2Exception
	 */
	public Reader getScriptByPartNumber(int partNumber) throws Ldu2Exception {
		// HashMap iteration order is unspecified, so when a part number appears in two lists,
		// which script is returned is not predictable. Each call returns a new Reader the caller
		// must close.
		for (Map.Entry<List<Integer>, byte[]> entry : deviceScriptByPartNumber.entrySet()) {
			if (entry.getKey().contains(partNumber)) {
				return new InputStreamReader(new ByteArrayInputStream(entry.getValue()));
			}
		}

		throw new Ldu2Exception("Could not find script for partNumber: " + partNumber);
	}

	/**
	 * Get a devices script by product id. Will only return the first matching script, therefore script
	 * authors must make sure that each product id only belongs to one and only one script.
	 *
	 * @param productId Id of the device
	 * @return Reader The reader for the given device script
	 * @throws Ldu2Exception
	 */
	public Reader getScriptByProductId(String productId) throws Ldu2Exception {
		for (Map.Entry<List<String>, byte[]> entry : deviceScriptByProductId.entrySet()) {
			if (entry.getKey().contains(productId)) {
				return new InputStreamReader(new ByteArrayInputStream(entry.getValue()));
			}
		}

		throw new Ldu2Exception("Could not find script for productId: " + productId);
	}

	/**
	 * Get a Reader of a non device query script in ldu2devicelib
	 *
	 * @param fileName the name of the wanted file
	 * @return the Reader
	 * @throws IOException
	 */
	public Reader getScriptReader(String fileName) throws IOException {
		final ZipFile zipFile = new ZipFile(deviceLibPath);
		final ZipEntry zipEntry = zipFile.getEntry(fileName);
		final InputStream input = zipFile.getInputStream(zipEntry);

		// Closing this Reader also closes the entry stream and the zip file, which stay open until
		// then.
		return new InputStreamReader(input) {
			@Override
			public void close() throws IOException {
				super.close();
				input.close();
				zipFile.close();
			}
		};
	}

	/**
	 * Null until collectMinVersions has run.
	 */
	public HashMap<Integer, String> getScriptApiMinVersions() {
		return scriptApiMinVersions;
	}

	public HashMap<Integer, String> getClearTextLoginMinVersions() {
		return clearTextLoginMinVersions;
	}
}
