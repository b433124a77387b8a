/*
 * Starts the JavaFX application. start may first offer an application update, then registers this
 * class and AppStateHandler on the GUI event bus and reads the "open" named parameter. It then
 * loads the main window and evaluates the shared JavaScript library to log version info, and opens
 * any package given on the command line. Next it gathers supported device part numbers from the
 * device library's scripts on a background thread and checks that the BlueRiver server answers. A
 * package can also be dropped onto the window, and package open and close events rewrite the
 * title. The supported-device set is a static field that both the background thread and
 * openPackageFile replace with a newly built set.
 */
package quasalor.ldu2.gui;

import com.google.common.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.image.Image;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import quasalor.ldu2.bluerivercontrolserver.BlueRiverRestApi;
import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.gui.component.AlertPopup;
import quasalor.ldu2.gui.controller.Ldu2UpdatePopup;
import quasalor.ldu2.gui.controller.MainWindow;
import quasalor.ldu2.gui.controller.SelectPackageButton;
import quasalor.ldu2.gui.event.GuiEventBus;
import quasalor.ldu2.gui.event.PackageClosedEvent;
import quasalor.ldu2.gui.event.PackageLoadingDoneEvent;
import quasalor.ldu2.gui.event.PackageOpenedEvent;
import quasalor.ldu2.ldu2update.Update;
import quasalor.ldu2.script.devicequeryscript.DeviceQueryScriptRunner;
import quasalor.ldu2.script.devicequeryscript.DeviceScriptPackageFile;
import quasalor.ldu2.script.util.NashornFactory;
import quasalor.utilities.update.VersionCheckOnline;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LDU2FXApplication extends Application {
	
	private final static Logger logger = LoggerFactory.getLogger(LDU2FXApplication.class);
	// version reported when no implementation version is available from the package manifest
	private static final String LDU2_VERSION_IN_IDE = "99.99.99b99";

	private Stage stage;
	private String titleTextRoot;
	/**
	 * Shared with the update popup, which shows the result of checkForUpdate.
	 */
	private final Update update = new Update();

	private Map<String, String> paramsMap;
	private File packageFile;

	/**
	 * Matched as name suffixes against zip entry paths, so "scripts/usb.js" qualifies.
	 */
	private static final List<String> SCRIPTS_TO_LOAD = Arrays.asList("bonjour.js", "usb.js");

	/**
	 * Empty until a collection run completes; each run assigns a newly built set rather than
	 * filling this one.
	 */
	private static Set<Integer> supportedDevicesByLDU2 = new LinkedHashSet<>();

	@Override
	public void start(Stage stage) throws Exception {
		Application.Parameters params = getParameters();
		paramsMap = params.getNamed();

		try {
			// Snapshot builds skip the update check; otherwise the popup blocks until closed,
			// before the main window exists.
			if (!VersionCheckOnline.isSnapshot()) {
				Ldu2UpdatePopup ldu2UpdatePopup = new Ldu2UpdatePopup(update);
				if (update.checkForUpdate()) {
					ldu2UpdatePopup.showAndWait();
				}
			}
			// Registration happens before any package is opened, so the title handler and
			// AppStateHandler receive the PackageOpenedEvent for a command-line package.
			GuiEventBus.register(this);
			AppStateHandler.registerToEventBus();
			this.stage = stage;
			
			// Must run before openPackageFile, which only acts when packageFile was set here.
			getPackageFile();

			this.stage = stage;
			FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/MainWindow.fxml"));
			StackPane root = fxmlLoader.load();
			Scene scene = new Scene(root, 1366, 800);
			scene.getStylesheets().add(getClass().getResource("/css/style.css").toExternalForm());
			scene.getStylesheets().add(getClass().getResource("/css/progressBar.css").toExternalForm());
			stage.setMinWidth(1366);
			stage.setMinHeight(300);

			scene.setOnDragOver(this::onDragOver);
			scene.setOnDragDropped(this::onDragDropped);

			// load the shared ldu2lib.js into the script engine
			final ScriptEngine engine = NashornFactory.getEngine();
			try (
					final Reader ldu2libJsReader = new InputStreamReader(getClass().getResourceAsStream("/js/ldu2lib.js"))
			) {
				engine.eval(ldu2libJsReader);
			}

			// write useful debug info about various available versions
			final String scriptApiVersion = (String) engine.get("SCRIPT_API_VERSION");
			final String ldu2Versions = "Quasalor Device Updater V2 - v" + getLdu2Version()
					+ " | script API v" + scriptApiVersion
					+ " | ldu2devicelib v" + DeviceScriptPackageFile.getVersion();
			logger.debug(ldu2Versions);

			titleTextRoot = "Quasalor Device Updater V2 - v" + getLdu2Version();
			stage.setTitle(titleTextRoot);
			stage.getIcons().add(new Image(LDU2FXApplication.class.getResourceAsStream("/ico/ldu_icon_for_fx_app.png")));
			stage.setScene(scene);
			stage.show();
			MainWindow mainWindow = fxmlLoader.getController();
			// Stored statically so popups and package loading can use the main window as their
			// owner.
			MainWindow.window = scene.getWindow();
			// Consuming the close request keeps the window open when the user does not confirm
			// shutdown.
			scene.getWindow().setOnCloseRequest(ev -> {
				if (!mainWindow.confirmShutdown()) {
					ev.consume();
				} else {
					logger.debug("LDU2 is shutting down.");
				}
			});
			
			// Runs after the window is shown, so the package loading queued with runLater has an
			// owner window.
			openPackageFile();
			
			// On failure only a warning is logged, and the field keeps whatever set it held
			// before.
			new Thread(()-> {
				try {
					supportedDevicesByLDU2 = collectSupportedDevicesByLdu2();
				} catch (IOException | ScriptException | Ldu2Exception e1) {
					logger.warn("Could not collect LDU2 supported devices.", e1);
				}
			}).start();

			// query the BlueRiver server version, warning the user if it cannot be reached
			try {
				logger.trace("BlueRiver server version: {}", new BlueRiverRestApi().getVersion());
			} catch (Ldu2Exception | IOException | NullPointerException e) {
				logger.warn("Failed to communicate with BlueRiver server: {}", e.getMessage(), e);
				// The alert is queued with runLater so start can finish first.
				Platform.runLater(() -> new AlertPopup(Alert.AlertType.ERROR, "Unable to start BlueRiver Control Server.\n\nLDU2 may not be able to detect and update the TPX/TPN series devices.\n\nA likely reason is that a BlueRiver server might already be running. Please ensure the currently running BlueRiver server is stopped.", MainWindow.window, ButtonType.OK).showAndWait());
			}
		} catch (Exception e) {
			// Any failure during startup is logged and reported to the user, as the window may not have been shown.
			logger.error("Error in start method", e);
			Platform.runLater(() -> new AlertPopup(Alert.AlertType.ERROR, "LDU2 could not start properly.\n\n" + e.getMessage(), MainWindow.window, ButtonType.OK).showAndWait());
		}
	}

	private void getPackageFile() {
		// An absent value or the literal text "null" means no package; for example,
		// "--open=pkgs/fw.zip" resolves to an absolute file, and packageDir is set to its parent
		// directory.
		if ((paramsMap.get("open") != null) && !paramsMap.get("open").equals("null")) {
			packageFile = new File(paramsMap.get("open")).getAbsoluteFile();
			System.setProperty("packageDir", packageFile.getParentFile().getAbsolutePath());
		}
	}

	/**
	 * Opens the device library as a zip and runs each non-directory entry whose name ends in a
	 * listed script in its own DeviceQueryScriptRunner, merging the part numbers it exposes. The
	 * LinkedHashSet drops duplicates found across scripts and keeps the order in which numbers
	 * were first seen.
	 */
	private Set<Integer> collectSupportedDevicesByLdu2() throws IOException, ScriptException, Ldu2Exception {
		Set<Integer> supportedDevices = new LinkedHashSet<>();
		
		String deviceLibPath = DeviceScriptPackageFile.findDeviceLibPath();

		try (ZipFile zipFile = new ZipFile(deviceLibPath)) {
			Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();

			while (zipEntries.hasMoreElements()) {
				ZipEntry zipEntry = zipEntries.nextElement();
				if (!zipEntry.isDirectory() && isScriptToLoad(zipEntry.getName())) {
					InputStreamReader inputStreamReader = new InputStreamReader(zipFile.getInputStream(zipEntry));
					DeviceQueryScriptRunner deviceQueryScriptRunner = new DeviceQueryScriptRunner();
					deviceQueryScriptRunner.exposeScriptFile(inputStreamReader);
					getSupportedNumbers(deviceQueryScriptRunner, supportedDevices, zipEntry.getName());
				}
			}
		}
		return supportedDevices;
	}

	private boolean isScriptToLoad(String name) {
		for (String scriptToLoad : SCRIPTS_TO_LOAD) {
			if (name.endsWith(scriptToLoad)) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private void getSupportedNumbers(DeviceQueryScriptRunner deviceQueryScriptRunner, Set<Integer> supportedDevices, String name) {
		// Every loaded script is expected to define supportedPartNumbers as a list; usb.js also
		// maps product IDs to part numbers, and only the mapped values are added, so {10 -> 500}
		// contributes 500.
		supportedDevices.addAll((ArrayList<Integer>) deviceQueryScriptRunner.getGlobalVariable("supportedPartNumbers"));
		if (name.endsWith("usb.js")) {
			supportedDevices.addAll(new ArrayList<>(((HashMap<Integer, Integer>) deviceQueryScriptRunner.getGlobalVariable("partNumberByProductId")).values()));
		}
	}
	
	private void openPackageFile() throws ScriptException, IOException, Ldu2Exception {
		if (packageFile != null) {
			// Collected synchronously here, unlike the background run, so the set is filled before
			// the package opens.
			supportedDevicesByLDU2 = collectSupportedDevicesByLdu2();
			Platform.runLater(()-> SelectPackageButton.openSelectedPackage(packageFile, MainWindow.window, new PackageLoadingDoneEvent()));
		}
	}
	
	private void onDragOver(DragEvent event) {
	    Dragboard db = event.getDragboard();
	    
	    // Any transfer mode is accepted as long as files are dragged; the file type is not checked
	    // here.
	    if (db.hasFiles()) {
	        event.acceptTransferModes(TransferMode.ANY);
	    }
	    
	    event.consume();
	}
	
	private void onDragDropped(DragEvent event) {
	    Dragboard db = event.getDragboard();
	    boolean success = false;
	
	    if (db.hasFiles()) {
	    	// Only the first dropped file is used; any others are ignored.
	    	packageFile = db.getFiles().get(0);
			Platform.runLater(()-> SelectPackageButton.openSelectedPackage(packageFile, MainWindow.window, new PackageLoadingDoneEvent()));
			success = true;
	    }

	    // The drop is reported as failed when the dragboard held no files.
	    event.setDropCompleted(success);
	    event.consume();
	}

	@Override
	public void stop() {
		// Terminates the JVM, which also ends the collection thread if it is still running.
		System.exit(0);
	}

	@Subscribe
	public void changeTitleAfterPackageOpened(PackageOpenedEvent packageOpenedEvent) {
		try {
			String separator;
			// Paths containing "/" are split on it; otherwise the regex "\\\\" splits on single
			// backslashes, so "C:\pkgs\fw.zip" yields "fw.zip" as the last element.
			if (packageOpenedEvent.getPackageFile().getPackageFilePath().contains("/")) {
				separator = "/";
			} else {
				separator = "\\\\";
			}
			String[] packageFilePathElements = packageOpenedEvent.getPackageFile().getPackageFilePath().split(separator);
			stage.setTitle(titleTextRoot + " - Package file: " + packageFilePathElements[packageFilePathElements.length - 1] + " - Package version: " + packageOpenedEvent.getPackageFile().getPackageVersionArgument().getPackageVersionShortAsString());
		} catch (Ldu2Exception e) {
			logger.error("Error getting PackageVersionArgument for changing the window title", e);
		}
	}

	@Subscribe
	public void hidePackageVersionInTitleAfterPackageClosed(PackageClosedEvent packageClosedEvent) {
		stage.setTitle(titleTextRoot);
	}

	public static String getLdu2Version() {
		// The manifest version is absent when running from unpacked classes, in which case the
		// fixed IDE version is returned.
		return LDU2FXApplication.class.getPackage().getImplementationVersion() == null ? LDU2_VERSION_IN_IDE : LDU2FXApplication.class.getPackage().getImplementationVersion();
	}
	
	/**
	 * Returns the current set itself; it is empty if collection has not finished or has failed.
	 */
	public static Set<Integer> getSupportedDevicesByLDU2() {
		return supportedDevicesByLDU2;
	}

}
