/*
 * Shows a modal window that renders the package's options.html in a WebView, with a bundled
 * JavaScript helper injected into its head, so the user can set update script parameters.
 * Construction loads the FXML with this object as controller, which runs initialize and sets
 * webEngine before loadHTML uses it. Once the page finishes loading, it is prefilled from params
 * and given a reference back to this object for file and folder choosers. Apply reads the form
 * values through JavaScript, validates them with a fresh UpgradeScriptRunner, and on success posts
 * them on the GUI event bus and closes. Validation state events from the bus toggle a warning in
 * the status box.
 */
package quasalor.ldu2.gui.controller;

import com.google.common.eventbus.Subscribe;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.concurrent.Worker;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.script.ScriptException;

import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.exception.ValidateParamsException;
import quasalor.ldu2.gui.component.AlertPopup;
import quasalor.ldu2.gui.event.GuiEventBus;
import quasalor.ldu2.gui.event.ScriptParamsValidationStateChangedEvent;
import quasalor.ldu2.lfp.PackageFile;
import quasalor.ldu2.lfp.exception.PackageContentException;
import quasalor.ldu2.lfp.exception.PackageHtmlException;
import quasalor.ldu2.script.upgradescript.UpgradeScriptRunner;

import netscape.javascript.JSObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLInputElement;

/**
 * Acts both as the window itself and as the FXML controller for its own content.
 */
public class ParametersPanel extends Stage implements Initializable {

    @FXML
    private VBox mainVBox;
    @FXML
    private WebView webView;
    @FXML
    private Button applyButton;
    @FXML
    private Button cancelButton;
    @FXML
    private HBox statusBox;

    private final static Logger logger = LoggerFactory.getLogger(ParametersPanel.class);
    private WebEngine webEngine;
    private PackageFile packageFile;
    /**
     * The icon and label are single shared nodes, so the status box can test for and remove the
     * very same instances across events.
     */
    private final ImageView icon = new ImageView(new Image(ParametersPanel.class.getResourceAsStream("/ico/font-awesome_4-7-0_exclamation-circle_64_0_feaa0a_none.png")));
    private final Label missing = new Label("Missing or invalid script parameters!");
    /**
     * Values to prefill into the page, copied from the constructor argument and removed entry by
     * entry as the load listener applies them, so each is applied at most once.
     */
    private final HashMap<String, String> params = new HashMap<>();

    /**
     * The typeof guard lets pages that define no initOptionsHtml function load without a script
     * error.
     */
    private final String CALL_INIT_OPTIONS_HTML = "if(typeof initOptionsHtml !== 'undefined'){ initOptionsHtml(); }";

    /**
     * If the FXML cannot be read, the error is only logged and the window has no scene. The scene
     * is set before loadHTML because its error path shows an alert owned by
     * getScene().getWindow().
     */
    public ParametersPanel(Window ownerWindow, PackageFile packageFile, HashMap<String, String> params) {
        try {
            initOwner(ownerWindow);
            this.packageFile = packageFile;
            initModality(Modality.WINDOW_MODAL);
            setTitle("Update options");
            FXMLLoader fxmlLoader = new FXMLLoader(ParametersPanel.class.getResource("/fxml/ParametersPanel.fxml"));
            fxmlLoader.setController(this);
            Parent root = fxmlLoader.load();
            Scene scene = new Scene(root);
            setMinWidth(800);
            setMinHeight(600);
            setScene(scene);
            scene.getStylesheets().add(ParametersPanel.class.getResource("/css/style.css").toExternalForm());
            scene.getStylesheets().add(ParametersPanel.class.getResource("/css/parametersPanel.css").toExternalForm());
            loadHTML();
            this.params.putAll(params);
        } catch (IOException e) {
            logger.error("Could not load parameters panel's fxml.", e);
        }
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        GuiEventBus.register(this);
        missing.setId("missingLabel");
        webEngine = webView.getEngine();
        // initHTML runs after every successful page load, so the page gets its Java callback
        // before any file input is wired to a chooser.
        webEngine.getLoadWorker().stateProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == Worker.State.SUCCEEDED) {
                initHTML();
            }
        });

        //If the user clicks on apply button
        applyButton.setOnAction(event -> applyButtonPressed());
        applyButton.setOnKeyPressed(event -> {
            if (event.getCode().equals(KeyCode.ENTER) || event.getCode().equals(KeyCode.SPACE)) {
                event.consume();
                applyButtonPressed();
            }
        });
        //if the user clicks on cancel button
        cancelButton.setOnKeyPressed(event -> {
            if (event.getCode().equals(KeyCode.ENTER) || event.getCode().equals(KeyCode.SPACE)) {
                event.consume();
                cancelButtonPressed();
            }
        });
        cancelButton.setOnAction(event -> cancelButtonPressed());
        mainVBox.setOnKeyPressed(keyEvent -> {
            if (keyEvent.getCode().equals(KeyCode.ESCAPE)) {
                keyEvent.consume();
                cancelButtonPressed();
            }
        });
    }

    @Subscribe
    public void changePanelState(ScriptParamsValidationStateChangedEvent event) {
        if (event.getValidationState().equals(ScriptParamsValidationStateChangedEvent.ValidationState.FAILED) && !statusBox.getChildren().contains(icon)) {
            icon.setPreserveRatio(true);
            icon.setFitHeight(20);
            statusBox.getChildren().add(0, icon);
            statusBox.getChildren().add(1, missing);
        } else if (event.getValidationState().equals(ScriptParamsValidationStateChangedEvent.ValidationState.SUCCESS)) {
            statusBox.getChildren().remove(icon);
            statusBox.getChildren().remove(missing);
        }
    }

    @SuppressWarnings({"unchecked"})
    private LinkedHashMap<String, String> extractMap() {
        LinkedHashMap<String, String> pairs = new LinkedHashMap<>();
        JSObject window = (JSObject) webEngine.executeScript("window");
        window.setMember("pairMap", pairs);
        Object obj = webEngine.executeScript("extractValues(pairMap)");
        return (LinkedHashMap<String, String>) obj;
    }

    /**
     * Handles the action of clicking the apply button.
     */
    @FXML
    private void applyButtonPressed() {
        LinkedHashMap<String, String> pairs = extractMap();
        // Only SUCCESS is posted here, carrying the validated pairs; this panel's own
        // changePanelState receives it too and clears the warning. On failure the window stays
        // open behind a warning popup.
        if (exposeAndValidateMap(pairs)) {
            GuiEventBus.post(new ScriptParamsValidationStateChangedEvent(ScriptParamsValidationStateChangedEvent.ValidationState.SUCCESS, pairs));
            Stage stage = (Stage) applyButton.getScene().getWindow();
            stage.close();
        } else {
            new AlertPopup(Alert.AlertType.WARNING, "There are invalid or missing parameter(s)!", getScene().getWindow(), ButtonType.OK).showAndWait();
        }
    }

    /**
     * Handles the action of clicking the cancel button.
     */
    @FXML
    private void cancelButtonPressed() {
        Stage stage = (Stage) cancelButton.getScene().getWindow();
        stage.close();
    }

    /**
     * Returns quietly, leaving the WebView empty, when the package has no options.html. Both
     * streams are read fully into the page string and closed before loading starts.
     */
    private void loadHTML() {
        logger.debug("Opening parameters panel (options.html).");
        InputStream optionsHtmlInputStream = null;
        try {
            try {
                optionsHtmlInputStream = packageFile.getFileHandler("options.html").getZipEntryAsInputStream();
            } catch (PackageContentException e) {
                logger.debug("There's no options.html in the package.", e);
            }
            if (optionsHtmlInputStream == null) {
                return;
            }
            try (InputStream html = optionsHtmlInputStream;
                 InputStream js = (InputStream) getClass().getResource("/js/paramsHTML.js").getContent()) {
                webEngine.setUserStyleSheetLocation(getClass().getResource("/css/parametersPanel.css").toExternalForm());
                webEngine.loadContent(jsWithHTML(html, js));
            }

            // Each stored parameter goes to both setParamOnHtml and setRadioOnHtml, with key and
            // value escaped for a double-quoted JavaScript literal. Each entry is removed as it is
            // applied, and initOptionsHtml runs after all values are set.
            webEngine.getLoadWorker().stateProperty().addListener((ov, oldState, newState) -> {
                if (newState == Worker.State.SUCCEEDED) {
                    Iterator it = params.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> pair = (Map.Entry<String, String>) it.next();
                        String value = pair.getValue();
                        it.remove();
                        webEngine.executeScript("setParamOnHtml(\"" + escapeJsString(pair.getKey()) + "\", \"" + escapeJsString(value) + "\")");
                        webEngine.executeScript("setRadioOnHtml(\"" + escapeJsString(pair.getKey()) + "\", \"" + escapeJsString(value) + "\")");
                    }
                    webEngine.executeScript(CALL_INIT_OPTIONS_HTML);
                }
            });
        } catch (PackageHtmlException e) {
            logger.error("Options.html validation failed: " + e.getMessage(), e);
            new AlertPopup(Alert.AlertType.ERROR, "Error during validation of options.html from package:\n\n" + e.getCause() + "\n\nSee installdir/logs for more logs.", getScene().getWindow(), ButtonType.OK).showAndWait();
        } catch (IOException e) {
            logger.warn(e.getMessage(), e);
        }
    }

    /**
     * Escapes a text so it can be placed inside a double-quoted JavaScript string literal.
     */
    private static String escapeJsString(String text) {
        if (text == null) {
            return "null";
        }
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Inserts the helper script just before </head>, decoding the HTML as UTF-8. The HTML needs
     * exactly one </head> with text after it; because split drops a trailing empty piece, a file
     * ending in </head> also fails. For <head></head><body/>, the pieces are <head> and <body/>,
     * giving <head><script>...</script></head><body/>.
     */
    private String jsWithHTML(InputStream htmlInStream, InputStream jsInStream) throws PackageHtmlException, IOException {
        ByteArrayOutputStream htmlStream = new ByteArrayOutputStream();
        ByteStreams.copy(htmlInStream, htmlStream);
        ByteArrayOutputStream jsStream = new ByteArrayOutputStream();
        ByteStreams.copy(jsInStream, jsStream);
        String[] split = htmlStream.toString("UTF-8").split("</head>");
        if (split.length != 2) {
            throw new PackageHtmlException("Cannot add JS lib because missing <head> tag in option.html");
        }
        StringBuilder sb = new StringBuilder(split[0]);
        sb.append("<script>\n");
        sb.append(jsStream.toString());
        sb.append("\n</script>\n</head>");
        sb.append(split[1]);
        return sb.toString();
    }


    /**
     * Publishes this object to page scripts as window.parametersPanel so they can call public
     * methods such as openChooser. It then passes the id of every input of type file to the page's
     * changeChooser.
     */
    private void initHTML() {
        JSObject window = (JSObject) webEngine.executeScript("window");
        window.setMember("parametersPanel", this);
        NodeList inputs = webEngine.getDocument().getElementsByTagName("input");
        for (int i = 0; i < inputs.getLength(); i++) {
            HTMLInputElement input = (HTMLInputElement) inputs.item(i);
            if (input.getType().equals("file")) {
                webEngine.executeScript("changeChooser(\"" + input.getId() + "\")");
            }
        }
    }

    /**
     * Called from page scripts. mode is matched case-insensitively against file and dir; any other
     * mode returns null, as does a cancelled dialog.
     */
    public String openChooser(String mode, boolean multiple, String title) {
        Window window = getScene().getWindow();
        mode = mode.toLowerCase();
        switch (mode) {
            case "file":
                return openFileChooser(multiple, title, window);
            case "dir":
                return openDirChooser(title, window);
            default:
                return null;
        }
    }

    /**
     * Paths use forward slashes and several files are joined with commas, so C:\a\x.txt and
     * C:\b.txt give C:/a/x.txt,C:/b.txt.
     */
    private String openFileChooser(boolean multiple, String title, Window window) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle(title);
        if (multiple) {
            List<File> files = fileChooser.showOpenMultipleDialog(window);
            if (files == null || files.isEmpty()) {
                return null; // the chooser was cancelled
            }
            StringBuilder output = new StringBuilder(files.get(0).getAbsolutePath().replace("\\", "/"));
            for (int i = 1; i < files.size(); i++) {
                output.append(",");
                output.append(files.get(i).getAbsolutePath().replace("\\", "/"));
            }
            return output.toString();
        } else {
            File file = fileChooser.showOpenDialog(window);
            if (file == null) {
                return null; // the chooser was cancelled
            }
            return file.getAbsolutePath().replace("\\", "/");
        }
    }

    private String openDirChooser(String title, Window window) {
        DirectoryChooser dirChooser = new DirectoryChooser();
        dirChooser.setTitle(title);
        File dir = dirChooser.showDialog(window);
        if (dir == null) {
            return null; // the chooser was cancelled
        }
        return dir.getAbsolutePath().replace("\\", "/");
    }

    @SuppressWarnings("unused")
    private void printMap(Map<String, String> map) {
        for (Map.Entry<String, String> pair : map.entrySet()) {
            System.out.println(pair.getKey() + ": " + pair.getValue());
        }
    }

    /**
     * Builds a new runner from the package and the bundled ldu2lib.js on every call, exposes each
     * pair as a global script variable, then runs validateParams. Returns true only when
     * validation returns normally. If the runner cannot be built, an error alert is shown; a
     * validation failure is only logged.
     */
    private boolean exposeAndValidateMap(Map<String, String> map) {
        UpgradeScriptRunner upgradeScriptRunner = null;
        try (Reader ldu2libJsReader = new InputStreamReader(getClass().getResourceAsStream("/js/ldu2lib.js"))) {
            upgradeScriptRunner = new UpgradeScriptRunner(packageFile, ldu2libJsReader);
        } catch (ScriptException | IOException | Ldu2Exception e) {
            new AlertPopup(Alert.AlertType.ERROR, "Could not read package for validation.\n" + packageFile.getPackageFilePath(), getScene().getWindow(), ButtonType.OK).showAndWait();
            logger.error("Parameter exposing failed with package " + packageFile.getPackageFilePath(), e);
            return false;
        }
        for (Map.Entry<String, String> pair : map.entrySet()) {
            upgradeScriptRunner.exposeGlobalVariable(pair.getKey(), pair.getValue());
            logger.debug("Exposed parameter by parameters panel: " + pair.getKey() + " = " + pair.getValue());
        }
        try {
            upgradeScriptRunner.validateParams();
            return true;
        } catch (ValidateParamsException | ScriptException | NoSuchMethodException e) {
            logger.error("Parameter validation failed with package: {}", packageFile.getPackageFilePath(), e);
            return false;
        }
    }
}
