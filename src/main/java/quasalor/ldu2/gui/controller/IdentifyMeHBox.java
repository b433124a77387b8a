/*
 * Backs the identify icon on a device entry. Callers fill in the device's IP, part number, MAC,
 * LMDMP flag and LmdmpDevice through the setters before a click. A click either sends the LMDMP
 * IdentifyMe command with the MAC, or loads ldu2lib.js and the device's script into a Nashorn
 * engine and calls identifyMeFunction with the resolved address. Both paths report through popups
 * that hide after five seconds.
 */
package quasalor.ldu2.gui.controller;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ResourceBundle;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.util.Duration;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

import quasalor.ldu2.devicediscovery.bonjour.LmdmpDevice;
import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.gui.component.AlertPopup;
import quasalor.ldu2.lmdmp.command.LmdmpCommand;
import quasalor.ldu2.lmdmp.command.argument.IdentifyMe;
import quasalor.ldu2.lmdmp.exception.LmdmpException;
import quasalor.ldu2.script.devicequeryscript.DeviceScriptProvider;
import quasalor.ldu2.script.util.NashornFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IdentifyMeHBox implements Initializable {

    private static final Logger logger = LoggerFactory.getLogger(IdentifyMeHBox.class);

    @FXML
    private ImageView identifyMeIco;

    /**
     * Selects which device script DeviceScriptProvider returns for the script path.
     */
    private Integer partNumber;

    private String ipAddress;

    private String mac;

    /**
     * When false, lmdmpDevice is never read, because the check in identifyMe short-circuits.
     */
    private boolean lmdmpSupported;

    private LmdmpDevice lmdmpDevice;


    @Override
    public void initialize(URL location, ResourceBundle resources) {

    }

    public void setIpAddress(final String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setPartNumber(final Integer partNumber) {
        this.partNumber = partNumber;
    }

    public void setMac(final String mac) {
        this.mac = mac;
    }

    public void setLmdmpSupported(boolean lmdmpSupported) {
        this.lmdmpSupported = lmdmpSupported;
    }

    public void setLmdmpDevice(final LmdmpDevice lmdmpDevice) {
        this.lmdmpDevice = lmdmpDevice;
    }

    /**
     * Wrapped in runLater so callers on any thread can change the icon's CSS id.
     */
    public void setIcoCssId(String cssId) {
        Platform.runLater(() -> identifyMeIco.setId(cssId));
    }

    /**
     * Consuming the click keeps it from reaching handlers on enclosing nodes, such as the row that
     * contains the icon.
     */
    public void identifyMePressed(final MouseEvent mouseEvent) throws ScriptException, Ldu2Exception {
        mouseEvent.consume();
        identifyMe();
    }

    private void identifyMe() throws ScriptException, Ldu2Exception {
        // The LMDMP path needs both the flag and the device's own identification support;
        // otherwise the script path is used.
        if (lmdmpSupported && lmdmpDevice.isIdentificationSupported()) {
            sendIdentifyMeLmdmpCommand(mac);
        } else {
            sendIdentifyMeDefinedInLdu2DeviceLib();
        }
    }

    private void showIdentificationInProgressPopup() {
        // Created with no buttons, so the user cannot dismiss it; it closes only when the
        // five-second delay calls hide.
        AlertPopup identificationInProgressAlertPopup = new AlertPopup(Alert.AlertType.INFORMATION, "Visual identification in progress...", identifyMeIco.getScene().getWindow(), new ButtonType[]{});
        PauseTransition delay = new PauseTransition(Duration.seconds(5.0));
        delay.setOnFinished(actionEvent -> identificationInProgressAlertPopup.hide());
        Platform.runLater(identificationInProgressAlertPopup::show);
        delay.play();
    }

    private void showIdentificationFailedPopup() {
        // Has a CLOSE button for early dismissal; otherwise it is hidden after five seconds like
        // the progress popup.
        AlertPopup identificationFailedAlertPopup = new AlertPopup(Alert.AlertType.WARNING, "Device might not support visual identification!", identifyMeIco.getScene().getWindow(), new ButtonType[]{ButtonType.CLOSE});
        PauseTransition delay = new PauseTransition(Duration.seconds(5.0));
        delay.setOnFinished(actionEvent -> identificationFailedAlertPopup.hide());
        Platform.runLater(identificationFailedAlertPopup::show);
        delay.play();
    }

    /**
     * Splits on ':' and parses each part as hex into a byte. For example, "0A:FF" gives 10 and -1,
     * because 0xFF cast to byte wraps to -1. More than six parts would index past the six-byte
     * array.
     */
    private byte[] parseMacAddressString(final String macAddressString) {
        String[] parts = macAddressString.split(":");
        byte[] bytes = new byte[6];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }

    private void sendIdentifyMeLmdmpCommand(final String mac) throws Ldu2Exception {
        try {
            // The popup appears only after send returns; IO and protocol failures are rethrown as
            // Ldu2Exception instead.
            new LmdmpCommand(new IdentifyMe(mac)).send();
            showIdentificationInProgressPopup();
        } catch (IOException | LmdmpException e) {
            throw new Ldu2Exception("Failed to send IdentifyMe LMDMP command.", e);
        }
    }

    private void sendIdentifyMeDefinedInLdu2DeviceLib() throws ScriptException, Ldu2Exception {
        try {
            final ScriptEngine engine = NashornFactory.getEngine();
            final Invocable invocable = (Invocable) engine;
            DeviceScriptProvider deviceScriptProvider = DeviceScriptProvider.getInstance();
            // try-with-resources closes both readers. ldu2lib.js is evaluated first, so its
            // definitions already exist in the engine when the device script runs.
            try (Reader deviceScriptReader = deviceScriptProvider.getScriptByPartNumber(partNumber);
                 Reader ldu2libJsReader = new InputStreamReader(this.getClass().getResourceAsStream("/js/ldu2lib.js"))) {
                engine.eval(ldu2libJsReader);
                engine.eval(deviceScriptReader);
            }

            try {
                // A script without identifyMeFunction, or an unresolvable IP, leads to the warning
                // popup instead of an exception; a ScriptException from the script itself still
                // propagates.
                invocable.invokeFunction("identifyMeFunction", InetAddress.getByName(ipAddress));
                showIdentificationInProgressPopup();
            } catch (NoSuchMethodException | UnknownHostException e) {
                showIdentificationFailedPopup();
            }
        } catch (IOException e) {
            // Covers IO failures from obtaining, reading or closing the script readers.
            throw new Ldu2Exception("Exception occurred in identifyMe method: ", e);
        }
    }
}
