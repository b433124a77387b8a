/*
 * Controller whose only behavior is letting callers restyle an ImageView by assigning its CSS id.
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

public class UnsupportedHBox implements Initializable {

    private static final Logger logger = LoggerFactory.getLogger(IdentifyMeHBox.class);

    @FXML
    private ImageView unsupportedIco;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    /**
     * The id change is queued with runLater, so it takes effect on the JavaFX thread.
     */
    public void setIcoCssId(final String cssId) {
        Platform.runLater(() -> unsupportedIco.setId(cssId));
    }
}
