/*
 * Shows the update dialog and tracks the download through GuiEventBus events. The constructor
 * loads the FXML with this instance as controller, so initialize registers it on the bus while it
 * is being built. Each subscriber pushes its UI changes through Platform.runLater, because events
 * may arrive off the FX thread. Install disables both buttons and runs update.update() on a worker
 * thread. A download-end event exits the application, after a path notice on Linux, and a failure
 * event re-enables the buttons.
 */
package quasalor.ldu2.gui.controller;

import com.google.common.eventbus.Subscribe;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.Image;
import javafx.stage.Stage;

import quasalor.ldu2.gui.LDU2FXApplication;
import quasalor.ldu2.gui.component.AlertPopup;
import quasalor.ldu2.gui.event.GuiEventBus;
import quasalor.ldu2.gui.event.Ldu2UpdateAvailableEvent;
import quasalor.ldu2.gui.event.Ldu2UpdateDownloadEndEvent;
import quasalor.ldu2.gui.event.Ldu2UpdateDownloadFailedEvent;
import quasalor.ldu2.gui.event.Ldu2UpdateDownloadProgressEvent;
import quasalor.ldu2.ldu2update.Update;
import quasalor.utilities.SystemInformation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Ldu2UpdatePopup extends Stage implements Initializable {

    @FXML
    private Label currentVersionValue, newerVersionValue,
            ldu2UpdateInformationLabel;

    @FXML
    private ProgressBar ldu2UpdateProgressBar;

    @FXML
    private Button installButton, notNowButton;

    private static final Logger logger = LoggerFactory.getLogger(Ldu2UpdatePopup.class);

    private Update update;

    public Ldu2UpdatePopup(final Update update) {
        try {
            this.update = update;
            FXMLLoader fxmlLoader = new FXMLLoader(Ldu2UpdatePopup.class.getResource(
                    "/fxml/Ldu2UpdatePopup.fxml"));
            // Must precede load so FXML injects the @FXML fields into this instance and calls its
            // initialize.
            fxmlLoader.setController(this);
            Parent root = fxmlLoader.load();
            Scene scene = new Scene(root);
            this.setScene(scene);
            scene.getStylesheets().add(Ldu2UpdatePopup.class.getResource("/css/style.css").toExternalForm());
            this.getIcons().add(new Image(LDU2FXApplication.class.getResourceAsStream("/ico/ldu_icon_for_fx_app.png")));
            this.setResizable(false);
            this.setTitle("Software update available");

            // Focusing Install on show directs the first keyboard input to it.
            this.setOnShown((e) -> {
                installButton.requestFocus();
            });
        } catch (IOException e) {
            // A load failure is logged and rethrown, so no half-built stage reaches the caller.
            logger.error("Could not load fxml in Ldu2UpdatePopup", e);
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        GuiEventBus.register(this);
    }

    @Subscribe
    public void showVersionInfo(Ldu2UpdateAvailableEvent ldu2UpdateAvailableEvent) {
        Platform.runLater(() -> {
            // Reads the running version from the package manifest; without one,
            // getImplementationVersion returns null.
            currentVersionValue.setText(this.getClass().getPackage().getImplementationVersion());
            newerVersionValue.setText(ldu2UpdateAvailableEvent.getVersionCheckInfo().getVersion());
        });
    }

    @Subscribe
    public void updateDownloadProgress(Ldu2UpdateDownloadProgressEvent ldu2UpdateDownloadProgressEvent) {
        Platform.runLater(() -> {
            ldu2UpdateProgressBar.setVisible(true);
            // The event's progress value is passed straight to the bar, which shows a fraction
            // from 0 to 1 and an indeterminate bar for negative values.
            ldu2UpdateProgressBar.setProgress(ldu2UpdateDownloadProgressEvent.getProgress());
        });
    }

    @Subscribe
    public void updateDownloadEnded(Ldu2UpdateDownloadEndEvent ldu2UpdateDownloadEndEvent) {
        Platform.runLater(() -> {
            // On Linux the path notice is modal and waits for OK before exit; on other systems the
            // application exits at once.
            if (SystemInformation.getType().isLinux()) {
                AlertPopup linux = new AlertPopup(Alert.AlertType.INFORMATION,
                        "You can extract the new version from the compressed file at:\n" + ldu2UpdateDownloadEndEvent.getDownloadPath(),
                        this,
                        new ButtonType[]{ButtonType.OK});
                linux.showAndWait();
            }
            // Ends the whole JVM after a finished download, not just this dialog.
            System.exit(0);
        });
    }

    @Subscribe
    public void updateDownloadFailed(Ldu2UpdateDownloadFailedEvent ldu2UpdateDownloadFailedEvent) {
        Platform.runLater(() -> {
            AlertPopup failed = new AlertPopup(Alert.AlertType.WARNING, "Updating LDU2 failed.", this, new ButtonType[]{ButtonType.OK});
            failed.showAndWait();
            ldu2UpdateInformationLabel.setText("Download failed");
            // Re-enabling both buttons lets the user retry the install or dismiss the dialog.
            installButton.setDisable(false);
            notNowButton.setDisable(false);
        });
    }

    @FXML
    private void installButtonPressed(ActionEvent actionEvent) {
        // Disabling both buttons before starting the worker keeps a second click from starting
        // another download.
        installButton.setDisable(true);
        notNowButton.setDisable(true);
        new Thread(() -> {
            // The label change is posted to the FX thread because this code runs on the worker,
            // which also runs update.update() so the UI stays responsive.
            Platform.runLater(() -> ldu2UpdateInformationLabel.setText("Downloading..."));
            update.update();
        }).start();
    }

    @FXML
    private void notNowButtonPressed(ActionEvent actionEvent) {
        Platform.runLater(this::close);
    }
}
