/*
 * Runs one package's upgrade script against one device and reports the outcome on the event buses.
 * The constructor resolves settings from the common and script parameter maps and registers on
 * both buses. run() builds an UpgradeScriptRunner, exposes every parameter as a script global and
 * validates them. It then evaluates main.js and calls its main(). Parameter sets from successful
 * validation events are merged into the same map, and the failure flag and exception can be read
 * once run() returns.
 */
package quasalor.ldu2.script.upgradescript;

import com.google.common.eventbus.Subscribe;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javafx.stage.Window;

import quasalor.ldu2.event.Ldu2EventBus;
import quasalor.ldu2.event.ScriptExecutionExceptionOccurredEvent;
import quasalor.ldu2.gui.event.GuiEventBus;
import quasalor.ldu2.gui.event.ScriptParamsValidationStateChangedEvent;
import quasalor.ldu2.gui.event.UpdateAbortedEvent;
import quasalor.ldu2.gui.event.UpdateFailedEvent;
import quasalor.ldu2.gui.event.UpdateStartedEvent;
import quasalor.ldu2.gui.event.UpdateSuccessEvent;
import quasalor.ldu2.lfp.PackageFile;
import quasalor.ldu2.script.upgradescript.checkpoint.RootCheckpoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScriptExecution implements Runnable {

	public static final String ID_STRING_SEPARATOR = " - ";
	/**
	 * Backslashes are turned into forward slashes, e.g. a home of C:\Users\x becomes
	 * C:/Users/x/.ldu2/backup.
	 */
	public static final String DEFAULT_BACKUP_FOLDER = Paths.get(System.getProperty("user.home")).toString()
			.replaceAll("\\\\", "/") + "/.ldu2/backup";

	private static final Logger logger = LoggerFactory.getLogger(ScriptExecution.class);
	private UpgradeScriptRunner upgradeScriptRunner;

	private final String idString;
	private InetAddress sourceAddress;
	private final PackageFile packageFile;
	private final String backupFolder;
	private final String restoreFile;
	private final Boolean factoryDefault;
	private final Window ownwerWindow;
	private String blueRiverDeviceId;
	private final Boolean isGui;
	private final Map<String, Object> scriptParams;
	private final RootCheckpoint rootCheckpoint;

	private boolean updateFailed = false;
	private Exception updateFailedException = null;

	public ScriptExecution(Map<String, Object> commonParams, Map<String, Object> scriptParams) {
		idString = (String) commonParams.get("idString");
		// A non-empty sourceAddress string from the script parameters wins. If it fails to
		// resolve, the error is only logged and the field stays null, so the InetAddress from the
		// common parameters is used instead.
		if (scriptParams.get("sourceAddress") != null && !((String) scriptParams.get("sourceAddress")).isEmpty()) {
			try {
				sourceAddress = InetAddress.getByName((String) scriptParams.get("sourceAddress"));
			} catch (UnknownHostException e) {
				logger.error("Invalid sourceAddress: {}", e.getMessage());
			}
		}
		if (sourceAddress == null && commonParams.get("sourceAddress") != null) {			
		    sourceAddress = (InetAddress) commonParams.get("sourceAddress");
		}
		packageFile = (PackageFile) commonParams.get("packageFile");
		
		if (commonParams.get("blueRiverDeviceId") != null) {
			blueRiverDeviceId = (String) commonParams.get("blueRiverDeviceId");
		}
		
		// backupFolder and factoryDefault share the same precedence: common parameters, then
		// script parameters, then the default.
		if (commonParams.get("backupFolder") != null) {
			backupFolder = (String) commonParams.get("backupFolder");
		} else {
			if (scriptParams.containsKey("backupFolder")) {
				backupFolder = (String) scriptParams.get("backupFolder");
			} else {
				backupFolder = DEFAULT_BACKUP_FOLDER;
			}
		}
		
		if (commonParams.get("factoryDefault") != null) {
			// Boolean.valueOf is true only for "true" in any letter case, so any other string,
			// such as "yes", gives false.
			factoryDefault = Boolean.valueOf((String) commonParams.get("factoryDefault"));
		} else {
			if (scriptParams.containsKey("factoryDefault")) {
				factoryDefault = Boolean.valueOf(scriptParams.get("factoryDefault").toString()); 
			} else {
				factoryDefault = false;
			}
		}
		
		ownwerWindow = (Window) commonParams.get("ownerWindow");
		isGui = (Boolean) commonParams.get("isGui");		
		restoreFile = (String) commonParams.get("restoreFile");
		// A mutable copy of the map, because run() adds keys to it and validation events merge
		// more into it.
		this.scriptParams = new HashMap<>();
		this.scriptParams.putAll(scriptParams);
		rootCheckpoint = new RootCheckpoint("root", idString);
		// Registering here means parameter updates posted before run() starts are still received.
		GuiEventBus.register(this);
		Ldu2EventBus.register(this);
	}

	@Override
	public void run() {
		try (Reader mainJsReader = packageFile.getScriptReader("main.js");
				Reader ldu2libJsReader = new InputStreamReader(getClass().getResourceAsStream("/js/ldu2lib.js"))) {
			Thread.currentThread().setName(idString + " - " + getLfp2FileName(packageFile.getPackageFilePath()) + "-thread");
			upgradeScriptRunner = new UpgradeScriptRunner(packageFile, ldu2libJsReader);
			try {
				// An id that resolves as a host becomes deviceIp. Anything else is passed as
				// deviceUsbPath, and the script gets loopback as deviceIp. Resolving a name may
				// involve a DNS lookup.
				InetAddress addr = InetAddress.getByName(idString);
				scriptParams.put("deviceIp", addr);
			} catch (UnknownHostException e) {				
				scriptParams.put("deviceUsbPath", idString);
				scriptParams.put("deviceIp", InetAddress.getByName("127.0.0.1"));
			}
			// These keys are written after the caller's entries, so they overwrite same-named
			// script parameters, e.g. a sourceAddress string becomes the resolved InetAddress or
			// null.
			scriptParams.put("packageFile", packageFile);
			scriptParams.put("backupFolder", backupFolder);
			scriptParams.put("restoreFile", restoreFile);
			scriptParams.put("factoryDefault", factoryDefault);
			scriptParams.put("ownerWindow", ownwerWindow);
			scriptParams.put("isGui", isGui);
			scriptParams.put("blueRiverDeviceId", blueRiverDeviceId);
			scriptParams.put("rootCheckpoint", rootCheckpoint);
			scriptParams.put("sourceAddress", sourceAddress);
			if (!scriptParams.isEmpty()) {
				// Each entry becomes an engine global. Parameters merged by a validation event
				// after this loop are not exposed.
				for (Map.Entry<String, Object> entry : scriptParams.entrySet()) {
					upgradeScriptRunner.exposeGlobalVariable(entry.getKey(), entry.getValue());
				}
			}

			// Validation comes before main.js is evaluated, so a rejected parameter set never
			// loads the upgrade program and no UpdateStartedEvent is posted.
			upgradeScriptRunner.validateParams();

			upgradeScriptRunner.exposeScriptFile(mainJsReader);

			GuiEventBus.post(new UpdateStartedEvent(idString, sourceAddress));
			upgradeScriptRunner.execute();
			GuiEventBus.post(new UpdateSuccessEvent(idString));
			logger.info("Done\n");

		} catch (Exception e) {
			// The root checkpoint's interrupted state separates a cancellation from a failure.
			// Only failures also go to Ldu2EventBus, but updateFailed is set in both cases.
			if (rootCheckpoint.isInterrupted()) {
				GuiEventBus.post(new UpdateAbortedEvent(idString, e));
				logger.error("Update of {} has been cancelled.\nException: {}\nPackage: {}\n", idString, e.getMessage(),
						packageFile.getPackageFilePath(), e);
			} else {
				GuiEventBus.post(new UpdateFailedEvent(idString, e));
				Ldu2EventBus.post(new ScriptExecutionExceptionOccurredEvent(idString, e));
				logger.error("Update of {} has been failed.\nException: {}\nPackage: {}\n", idString, e.getMessage(),
						packageFile.getPackageFilePath(), e);
			}
			updateFailed = true;
			updateFailedException = e;
		}
	}

	public boolean isUpdateFailed() {
		return updateFailed;
	}

	public Exception getUpdateFailedException() {
		return updateFailedException;
	}
	
	@Subscribe
	public void updateScriptParams(ScriptParamsValidationStateChangedEvent event) {
		// Only sets that passed validation are merged, and incoming keys overwrite existing ones.
		if (event.getValidationState().equals(ScriptParamsValidationStateChangedEvent.ValidationState.SUCCESS)) {
			scriptParams.putAll(event.getScriptParams());
		}
	}
	
	private String getLfp2FileName(String fullPath) {
		String result = fullPath;
		// Splits on the platform separator and keeps the last segment, e.g. a/b/pkg.lfp2 gives
		// pkg.lfp2 where the separator is a slash. Null or empty input is returned unchanged.
		if (fullPath != null && fullPath.length() > 0) {			
			List<String> helper = Arrays.asList(result.split(Pattern.quote(File.separator)));
			result = helper.get(helper.size() - 1);
		} 
		return result;
	}
	
}
