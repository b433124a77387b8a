/*
 * Controls the parameters button: it keeps the package from PackageOpenedEvent and merges default
 * parameters from successful ScriptParamsValidationStateChangedEvents. When pressed, it checks
 * that the package has options.html and that pre.js defines a params list; to do this it evaluates
 * ldu2lib.js and pre.js in a fresh Nashorn engine. Only then does it open ParametersPanel with the
 * shared parameter map; otherwise it shows an information popup. Enter and Space key presses go to
 * the same handler.
 */
package quasalor.ldu2.gui.controller;

import com.google.common.eventbus.Subscribe;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.HashMap;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.input.KeyCode;
import javafx.stage.Window;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.openjdk.nashorn.api.scripting.ScriptObjectMirror;

import quasalor.ldu2.gui.component.AlertPopup;
import quasalor.ldu2.gui.event.GuiEventBus;
import quasalor.ldu2.gui.event.PackageOpenedEvent;
import quasalor.ldu2.gui.event.ScriptParamsValidationStateChangedEvent;
import quasalor.ldu2.lfp.PackageFile;
import quasalor.ldu2.lfp.exception.PackageContentException;
import quasalor.ldu2.script.util.NashornFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller of the parameters button. It can open a panel with custom
 * parameters to set.
 * 
 * The parameters should be defined in pre.js, the parameters panel is
 * opened only if the package contains options.html.
 *
 */
public class ParametersButton implements Initializable {
    private static final Logger logger =
            LoggerFactory.getLogger(ParametersButton.class);

    /**
     * The same instance is passed to every ParametersPanel; putAll merges new values in, so keys
     * from earlier events stay unless they are overwritten.
     */
    private final HashMap<String, String> params =
            new HashMap<String, String>();

    @FXML
    private Button parametersButton;

    private PackageFile packageFile;
    /**
     * Replaced by a new engine on each hasParamsInPreJs call.
     */
    ScriptEngine engine;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Registration is needed so the @Subscribe methods below receive events.
        GuiEventBus.register(this);

        // Double.NEGATIVE_INFINITY is JavaFX's USE_PREF_SIZE, so the minimum width follows the
        // preferred width and the button does not shrink below its label.
        parametersButton.setMinWidth(Double.NEGATIVE_INFINITY);

        // Trigger the button from the keyboard by handling "enter" or
        // "space" in the onKeyPressed method.
        parametersButton.setOnKeyPressed(event -> {
            if (event.getCode().equals(KeyCode.ENTER)
                    || event.getCode().equals(KeyCode.SPACE)) {
                // Consumed so the key press does not travel further; the handler never reads its
                // ActionEvent, so null is passed.
                event.consume();
                parametersButtonPressed(null);
            }
        });
    }

    @Subscribe
    public void loadPackage(PackageOpenedEvent packageOpenedEvent) {
        packageFile = packageOpenedEvent.getPackageFile();
    }

    @Subscribe
    public void updateParams(ScriptParamsValidationStateChangedEvent event) {
        if (event
                .getValidationState() == ScriptParamsValidationStateChangedEvent.ValidationState.SUCCESS) {
            // Other validation states leave the stored values as they are.
            this.params.putAll(event.getScriptParams());
        }
    }

    public void parametersButtonPressed(ActionEvent actionEvent) {
        try {
            Window ownerWindow =
                    parametersButton.getScene().getWindow();
            
            if (packageFile != null) {
                // Opened only to test whether options.html exists and closed straight away; it
                // stays null when the entry is missing.
                InputStream optionsHtmlInputStream = null;
                
                // First check whether options.html exists:
                try {
                    optionsHtmlInputStream =
                            packageFile.getFileHandler("options.html")
                                    .getZipEntryAsInputStream();
                } catch (PackageContentException e) {
                    logger.debug("There's no options.html in the package.", e);
                }
                if (optionsHtmlInputStream != null) {
                    optionsHtmlInputStream.close();
                }
                
                // Because of short-circuit evaluation, pre.js is only evaluated when options.html
                // exists.
                if (optionsHtmlInputStream != null && hasParamsInPreJs()) {
                    ParametersPanel parametersPanel =
                            new ParametersPanel(ownerWindow, packageFile,
                                    params);
                    parametersPanel.showAndWait();
                } else {
                    new AlertPopup(Alert.AlertType.INFORMATION,
                            "There are no parameters to set for this package.",
                            parametersButton.getScene().getWindow(), ButtonType.OK)
                                    .showAndWait();
                }
            } else {
                new AlertPopup(Alert.AlertType.INFORMATION,
                        "Please open a package first.",
                        parametersButton.getScene().getWindow(),
                        ButtonType.OK).showAndWait();
            }
        } catch (IOException | PackageContentException e) {
            logger.error("Could not open options.html or pre.js"
                    + " although it seems they exist.", e);
            new AlertPopup(Alert.AlertType.ERROR,
                    "Could not open parameters window.",
                    parametersButton.getScene().getWindow(),
                    ButtonType.OK).showAndWait();
        }
    }

    /**
     * Returns true only when ldu2lib.js and pre.js evaluate and params converts to a String array;
     * any ScriptException on the way is logged and gives false.
     */
    private boolean hasParamsInPreJs() throws PackageContentException {
        try (Reader ldu2libJsReader = new InputStreamReader(
                getClass().getResourceAsStream("/js/ldu2lib.js"));
                Reader preJsReader = packageFile.getScriptReader("pre.js");) {
            engine = NashornFactory.getEngine();
            
            // set some useful things to access from javascript (pre.js)
            engine.put("scriptRunner", this);
            engine.put("packageFile", packageFile);
            
            // execute ldu2lib.js and pre.js
            engine.eval(ldu2libJsReader);
            try {
                engine.eval(preJsReader);
            } catch (ScriptException e) {
                // Swallow the exception if it only reports that a newer
                // LDU2 version is required
                PackageLoaderBackgroundTask.swallowNewerLdu2RequiredException(e);
            }
            
            // Try converting the params object to a list:
            ((ScriptObjectMirror) engine.eval("params")).to(String[].class);            
            return true;
        } catch (ScriptException e) {
            logger.warn("Could not evaluate ldu2lib.js or pre.js", e);
        } catch (IOException e) {
            throw new PackageContentException("IOException occurred.", e);
        }
        return false;
    }

    /**
     * Executes a script file in a synchronized way.
     * 
     * @param scriptFile The script file to be executed.
     */
    public synchronized void exposeScriptFile(Reader scriptFile)
            throws ScriptException {
        // Runs on the engine most recently created by hasParamsInPreJs, and fails if none has been
        // created yet.
        engine.eval(scriptFile);
    }
}
