/*
 * FXML controller for a progress popup: it shows or hides the injected box and sets the text of
 * its label.
 */
package quasalor.ldu2.gui.controller;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

public class PopupProgress {
    @FXML
    public Label popupText;
    @FXML
    public VBox popupProgress;

    public void setVisible(boolean visible) {
        popupProgress.setVisible(visible);
    }

    public void setText(String text) {
        popupText.setText(text);
    }
}
