/*
 * Opens a package file on a background thread and checks it by running the bundled ldu2lib.js and
 * then the package's pre.js in a fresh Nashorn engine. It reads supportedPartNumbers and
 * cpuFileNameToPartNumbersMap back from the engine's globals, then checks firmware file names,
 * minimum versions and the script API version. It then calls validateParams, posts the default
 * parameters on the GUI event bus and runs performInitialTasks. Any failure is logged, shown in an
 * alert scheduled on the FX thread, and rethrown as PackageContentException so the task fails. The
 * two getters are only filled once call() has got past the pre.js step.
 */
package quasalor.ldu2.gui.controller;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.openjdk.nashorn.api.scripting.ScriptObjectMirror;

import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.gui.component.AlertPopup;
import quasalor.ldu2.gui.event.GuiEventBus;
import quasalor.ldu2.gui.event.ScriptParamsValidationStateChangedEvent;
import quasalor.ldu2.lfp.PackageFile;
import quasalor.ldu2.lfp.exception.PackageContentException;
import quasalor.ldu2.lfp.exception.PackageXmlException;
import quasalor.ldu2.script.devicequeryscript.DeviceScriptProvider;
import quasalor.ldu2.script.exception.MinLdu2VersionException;
import quasalor.ldu2.script.exception.UnsupportedApiVersionException;
import quasalor.ldu2.script.upgradescript.ScriptExecution;
import quasalor.ldu2.script.util.NashornFactory;
import quasalor.ldu2.versioncompare.VersionComparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A background task that opens a package file and verifies it by running its
 * pre.js. Alert popups are shown when the package can't be opened.
 */
public class PackageLoaderBackgroundTask extends Task<PackageFile> {
    private static final Logger logger =
            LoggerFactory.getLogger(PackageLoaderBackgroundTask.class);
    private final String filePath;
    private final Window ownerWindow;
    /**
     * Created anew in verifyPackageFile and then read by getDefaultScriptParamValues,
     * exposeScriptFile, performPackageSpecificInitialTasks and the version alert lambda, so those
     * calls need verifyPackageFile to have set it first.
     */
    private ScriptEngine engine;
    private Set<Integer> supportedDevicesByLDU2;
    /**
     * Taken as-is from the pre.js global of the same name; null until verification reaches that
     * step.
     */
    private ArrayList<Integer> supportedPartNumbers;
    private HashMap<String, ArrayList<Integer>> cpuFileNameToPartNumbersMap;

    /**
     * Instantiates a PackageLoaderBackgroundTask.
     * 
     * @param filePath Path of the package to open.
     * @param ownerWindow The owner window for the opened alert popups.
     * @param supportedDevicesByLDU2 Set of the supported HW IDs.
     */
    public PackageLoaderBackgroundTask(String filePath, Window ownerWindow,
            Set<Integer> supportedDevicesByLDU2) {
        this.filePath = filePath;
        this.ownerWindow = ownerWindow;
        this.supportedDevicesByLDU2 = supportedDevicesByLDU2;
    }

    /**
     * Gets the list of supported part numbers set in pre.js.
     * @return Supported part numbers.
     */
    public ArrayList<Integer> getSupportedPartNumbers() {
        // Returns null if the task has not yet read the value from pre.js.
        return supportedPartNumbers;
    }

    /**
     * Gets the cpuFileNameToPartNumbersMap set in pre.js.
     * @return Map of <FW file name, list of compatible part numbers> key-value pairs.
     */
    public HashMap<String, ArrayList<Integer>> getCpuFileNameToPartNumbersMap() {
        // Returns the object the engine returned for the pre.js global, or null before
        // verification reaches that step.
        return cpuFileNameToPartNumbersMap;
    }

    @Override
    protected PackageFile call() throws IOException, PackageXmlException, PackageContentException {
        // Runs on the Task's worker thread; the returned PackageFile becomes the task's value, and
        // any exception marks the task as failed.
        PackageFile packageFile = new PackageFile(filePath);
        verifyPackageFile(packageFile);

        return packageFile;
    }

    /**
     * Verifies whether the package (lfp file) is executable and compatible with
     * the current state of the system. Sets the supported part numbers and the
     * FW file name to part numbers map from pre.js.
     * 
     * @param packageFile The package file which should be verified.
     */
    private void verifyPackageFile(PackageFile packageFile)
            throws PackageContentException {
        // Declared outside the try-with-resources because it is opened only after the
        // compulsory-file check; the finally block closes it.
        Reader preJsReader = null;

        try (Reader ldu2libJsReader =
                new InputStreamReader(getClass().getResourceAsStream("/js/ldu2lib.js"))) {
            // This IOException is handled by the IOException catch below, which shows the error
            // alert.
            if (!packageFile.containsAllCompulsoryFiles()) {
                throw new IOException("Package file is invalid. Missing required content: "
                        + "pre.js, main.js, version.xml");
            }

            preJsReader = packageFile.getScriptReader("pre.js");
            engine = NashornFactory.getEngine();

            // set some useful things to access from javascript (pre.js)
            engine.put("scriptRunner", this);
            engine.put("packageFile", packageFile);

            // execute ldu2lib.js and pre.js
            exposeScriptFile(ldu2libJsReader);
            try {
                exposeScriptFile(preJsReader);
            } catch (ScriptException e) {
                // Only the newer-LDU2-required error is ignored, so loading goes on to the
                // explicit API version check below, which reports it with a proper alert; any
                // other pre.js error goes to the ScriptException catch.
                swallowNewerLdu2RequiredException(e);
            }

            // Unchecked casts of globals that pre.js is expected to assign.
            supportedPartNumbers = (ArrayList<Integer>) engine.get("supportedPartNumbers");
            cpuFileNameToPartNumbersMap =
                    (HashMap<String, ArrayList<Integer>>) engine.get("cpuFileNameToPartNumbersMap");
            
            // A firmware file name that fails getFirmwareVersionArgument only gives an information
            // popup and a warning; loading is not stopped.
            for (Map.Entry<String, ArrayList<Integer>> entry : cpuFileNameToPartNumbersMap.entrySet()) {
                try {
                    packageFile.getFirmwareVersionArgument(entry.getKey());
                } catch (Ldu2Exception e) {
                    Platform.runLater(() -> new AlertPopup(Alert.AlertType.INFORMATION,
                            "Package note: " + e.getMessage() + " FW file name: " + entry.getKey(),
                            ownerWindow, ButtonType.OK).showAndWait());
                    logger.warn("Package note: {}, FW file name: {}", e.getMessage(), entry.getKey(),
                            e);
                }
            }
            packageFile.checkMinVersions(DeviceScriptProvider.getInstance(), true,
                    "scriptApiMinVersions.js", "clearTextLoginMinVersions.js");

            VersionComparator versionComparator = new VersionComparator();
            // Both values are globals read after ldu2lib.js and pre.js have run; if the check
            // fails, MinLdu2VersionException is thrown and handled by the first catch below.
            if (!versionComparator.isNotLessThan((String) engine.get("SCRIPT_API_VERSION"),
                    (String) engine.get("SCRIPT_API_MIN_VERSION"))) {
                throw new MinLdu2VersionException("LDU2 is not up to date. "
                        + "Please update LDU2 to " + engine.get("LDU_MIN_VERSION")
                        + " or newer.");
            }

            try {
                Object validateParamsReturnValue =
                        ((Invocable) engine).invokeFunction("validateParams");
                // A false result is turned into a ScriptException, so the user sees it through the
                // pre.js error alert.
                if (!(Boolean) validateParamsReturnValue) {
                    throw new ScriptException("Package could not be opened, "
                            + "script parameter validation failed.");
                }


                // Get the default parameter values and notify the parametersButton
                // of a successful parameter validation to kind of initialize
                // the parameters.
                HashMap<String, String> params = getDefaultScriptParamValues();
                // Sent from the worker thread; ParametersButton.updateParams merges these defaults
                // into its own parameter map.
                GuiEventBus.post(new ScriptParamsValidationStateChangedEvent(
                        ScriptParamsValidationStateChangedEvent.ValidationState.SUCCESS, params));

            } catch (NoSuchMethodException e) {
                // A missing validateParams is reported the same way as a pre.js error.
                throw new ScriptException("No validateParams method available in pre.js");
            }

            // Runs last, so a package's initial tasks only run after every check has passed.
            performPackageSpecificInitialTasks();
        } catch (MinLdu2VersionException e) {
            logger.error(e.getMessage());
            Platform.runLater(() -> {
                AlertPopup alert = new AlertPopup(Alert.AlertType.ERROR, "Package can't be opened.\n\n"
                        + "Minimum LDU2 version required by the package is v"
                        + engine.get("LDU_MIN_VERSION")
                        + ".\n\nLatest version of LDU2 can be downloaded from " + "www.vendor.example",
                        ownerWindow, ButtonType.OK);
                alert.showAndWait();
            });
            throw new PackageContentException("Package can't be loaded.");
        } catch (UnsupportedApiVersionException e) {
            logger.error("Package uses unsupported (too old) script API version.", e);
            Platform.runLater(() -> new AlertPopup(Alert.AlertType.ERROR,
                    "Could not open package:\n\n" + e.getMessage()
                            + "\n\nIt's recommended to use the latest "
                            + "firmware package available. If it's not an option for any "
                            + "reason, please use an older version of LDU2 which is "
                            + "compatible with the selected package.",
                    ownerWindow, ButtonType.OK).showAndWait());
            throw new PackageContentException("Package can't be loaded.");
        } catch (IOException | Ldu2Exception e) {
            logger.error("Could not open package file.", e);
            // The message uses e.toString(), so the exception class name appears in the alert.
            Platform.runLater(() -> new AlertPopup(Alert.AlertType.ERROR,
                    "Could not open package:\n\n" + e, ownerWindow, ButtonType.OK).showAndWait());
            throw new PackageContentException("Package can't be loaded.");
        } catch (ScriptException e) {
            logger.error("Error executing pre.js.", e);
            final String popupMessage;
            // Uses the cause's message when there is one and falls back to the exception's own
            // message.
            if (e.getCause() != null) {
                popupMessage = e.getCause().getMessage();
            } else {
                popupMessage = e.getMessage();
            }
            Platform.runLater(() -> new AlertPopup(Alert.AlertType.ERROR,
                    "Error executing pre.js from package:\n\n" + popupMessage, ownerWindow,
                    ButtonType.OK).showAndWait());
            throw new PackageContentException("Package can't be loaded.");
        } finally {
            // Null when the failure happened before pre.js was opened; a failure to close is only
            // logged.
            if (preJsReader != null) {
                try {
                    preJsReader.close();
                } catch (IOException e) {
                    logger.warn("Could not close inputStreamReader for pre.js");
                }
            }
        }
    }

    /**
     * Evaluates the global params as an array of variable names, then evaluates each name and
     * stores its value as a string. For example, params = ["timeout"] with timeout = 30 gives
     * {timeout=30, backupFolder=DEFAULT_BACKUP_FOLDER, factoryDefault=false}. If evaluation fails,
     * the map built so far is returned, which is empty when params itself is missing.
     */
    private HashMap<String, String> getDefaultScriptParamValues() {
        HashMap<String, String> params = new HashMap<String, String>();

        try {
            final String[] paramNames =
                    ((ScriptObjectMirror) engine.eval("params")).to(String[].class);

            for (String paramName : paramNames) {
                String paramValueString = engine.eval(paramName).toString();
                params.put(paramName, paramValueString);
            }

            params.put("backupFolder", ScriptExecution.DEFAULT_BACKUP_FOLDER);
            params.put("factoryDefault", "false");

            return params;
        } catch (ScriptException e) {
            logger.warn("No params list found in pre.js.");
            return params;
        }
    }

    /**
     * Executes a script file in a synchronized way.
     * 
     * @param scriptFile The script file to be executed.
     */
    public synchronized void exposeScriptFile(Reader scriptFile) throws ScriptException {
        engine.eval(scriptFile);
    }

    /**
     * Also used by ParametersButton. It returns normally only when the cause's message fully
     * matches the newer-LDU2-required text; an exception with no cause, or with any other message,
     * is rethrown unchanged.
     */
    public static void swallowNewerLdu2RequiredException(ScriptException e) throws ScriptException {
        if (e.getCause() != null) {
            String message = e.getCause().getMessage();
            if (Pattern.matches("The selected package requires "
                    + "newer version of LDU2 \\(min: v2\\.\\d\\..*", message)) {
                // Exception caught, do nothing
                return;
            }
        }
        throw e;
    }

    /**
     * Invokes javascript function performInitialTasks.
     */
    private void performPackageSpecificInitialTasks() throws ScriptException {
        try {
            // These globals are set before the call so performInitialTasks can see them.
            engine.put("isGui", true);
            engine.put("ownerWindow", ownerWindow);
            ((Invocable) engine).invokeFunction("performInitialTasks");
        } catch (NoSuchMethodException e) {
            // Do nothing, no performInitialTasks method is not a problem.
        }
    }
}
