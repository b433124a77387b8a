/*
 * JavaFX controller for an FXML view whose icon's CSS id, and so its matching style rules, can be
 * switched at runtime.
 */
package quasalor.ldu2.gui.controller;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.image.ImageView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthenticationRequiredHBox implements Initializable {

    private static final Logger logger = LoggerFactory.getLogger(AuthenticationRequiredHBox.class);

    public AuthenticationRequiredHBox() {
    }

    /**
     * Injected by FXMLLoader when the view loads.
     */
    @FXML
    private ImageView authenticationRequiredIco;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

    }

    public void setIcoCssId(String id) {
        // Queued onto the JavaFX application thread, so callers on any thread may use it; the id
        // changes after this method returns.
        Platform.runLater(() -> {
            authenticationRequiredIco.setId(id);
        });
    }
}
