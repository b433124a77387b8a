package quasalor.fxUtilities.java.about.panel;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;

import quasalor.fxUtilities.java.about.AboutFxHandler;
import quasalor.utilities.Version;
import quasalor.utilities.logger.LwLogger;

public class AboutFxPanel extends Pane {

    @FXML public Button updateButton;
    @FXML public Button okButton;
    @FXML public Label productName;
    @FXML public Label versionIdLabel;
    @FXML public Label copyRight;
    @FXML public ImageView logoImg;

    private AboutFxHandler aboutHandler;

    public AboutFxPanel(AboutFxHandler aHandler) {

        try {
            final FXMLLoader loader = new FXMLLoader(getClass().getResource("/AboutFxPanel.fxml"));
            loader.setRoot(this);
            loader.setController(this);
            // load() injects every @FXML field, and all lines after it use those fields; if
            // loading throws, none of them runs.
            loader.load();
            aboutHandler = aHandler;
            // The lambdas read aboutHandler when clicked, so the field assigned above is what they
            // call.
            updateButton.setOnAction((event -> aboutHandler.showUpdate()));
            okButton.setOnAction((event -> aboutHandler.exitPanel()));
            logoImg.setImage(aboutHandler.getApplicationImage());
            productName.setText(aboutHandler.getApplicationName());
            // The false argument is passed to Version.convertVersionToString together with the
            // handler's version to produce the label text.
            versionIdLabel.setText(Version.convertVersionToString(aboutHandler.getVersion(), false));
            copyRight.setText("(c) Copyright Acme Display Systems Ltd.\n"
                    + "All rights reserved.\n" + "Visit us at: "
                    + aboutHandler.getCompanyWebPage() + "\n" + "Support: "
                    + "support@vendor.example");

        } catch (IOException e) {
            // A load failure is only logged, so the constructor still returns an empty panel with
            // no handler.
            LwLogger.logException(e);
        }
    }
}
