/*
 * Drives the status bar by subscribing to GUI event bus messages and turning them into counters
 * and labels for selected, discovered, applicable, updating, succeeded and failed devices, plus
 * two labels that show a discovery is in progress. Most handlers defer widget changes with
 * Platform.runLater, so the set of updating device ids and the label texts change on the JavaFX
 * thread. Success and failure totals live only in the label texts and are parsed back when a run
 * ends. Baselines saved from the previous run turn those totals into per-run counts for a summary
 * popup. Two buttons open the release notes window and export a merged log zip, and the export
 * button stays highlighted after a run with failures.
 */
package quasalor.ldu2.gui.controller;

import com.google.common.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.ResourceBundle;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.stage.FileChooser;
import javafx.util.Duration;
import javafx.util.Pair;

import quasalor.ldu2.gui.component.AlertPopup;
import quasalor.ldu2.gui.event.AllScriptDoneEvent;
import quasalor.ldu2.gui.event.DeviceListStatisticsEvent;
import quasalor.ldu2.gui.event.DiscoveryDoneEvent;
import quasalor.ldu2.gui.event.DiscoveryStartedEvent;
import quasalor.ldu2.gui.event.GuiEventBus;
import quasalor.ldu2.gui.event.PackageClosedEvent;
import quasalor.ldu2.gui.event.PackageOpenedEvent;
import quasalor.ldu2.gui.event.ProgressEvent;
import quasalor.ldu2.gui.event.SelectDeviceListItemEvent;
import quasalor.ldu2.gui.event.SelectedDevicesCountChangedEvent;
import quasalor.ldu2.gui.event.UpdateAbortedEvent;
import quasalor.ldu2.gui.event.UpdateFailedEvent;
import quasalor.ldu2.gui.event.UpdateSuccessEvent;
import quasalor.ldu2.logger.FilterableLog;
import quasalor.ldu2.script.devicequeryscript.DeviceScriptPackageFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatusBar implements Initializable {

    private static final Logger logger = LoggerFactory.getLogger(StatusBar.class);

    @FXML
    private HBox statusBarHBox;

    @FXML
    private Label ongoingDiscoveryLabel;

    @FXML
    private Label ongoingFavoriteDiscoveryLabel;

    @FXML
    private Label failed;

    @FXML
    private Label updating;

    @FXML
    private Label success;

    @FXML
    private Label discoveredDevices;

    @FXML
    private Label selectedDevices;

    @FXML
    private Label applicable;

    @FXML
    private HBox releaseNotesBtn;

    @FXML
    private HBox exportLogBtn;

    private Tooltip releaseNotesTooltip;
    private Tooltip exportLogTooltip;

    /**
     * Absolute path of the release notes file, or null when none of the candidate locations held a
     * file; null makes the release notes button do nothing.
     */
    private String releaseNotesFilePath;

    /**
     * Set and cleared by package open and close events, and read only when a statistics event is
     * applied, so toggling it does not by itself refresh the applicable label.
     */
    private boolean isPackageOpened;

    /**
     * Keys of devices that have reported progress and have not yet succeeded, failed or been
     * aborted; its size is what the updating label shows, and being a set it counts repeated
     * progress events for one device once.
     */
    private final HashSet<String> uniqueIps = new HashSet<>();

    /**
     * Running selection count kept as a field, unlike the success and failure totals, which exist
     * only as label text.
     */
    private int selectedDevicesInt;
    /**
     * Success and failure label values recorded when the last run finished; subtracting them gives
     * the counts for the current run only.
     */
    private int successCounterAfterLastRun;
    private int failCounterAfterLastRun;
    /**
     * Per-run counts computed when all scripts are done and read by the summary popups.
     */
    private int failedInt;
    private int successInt;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Registration subscribes every @Subscribe method of this instance to the GUI event bus.
        GuiEventBus.register(this);

        // The pair holds the highlight flag read by isExportButtonHighlighted; it has to exist
        // before the hover handlers below run, or reading it there would fail.
        exportLogBtn.setUserData(new Pair<>("isHighlighted", false));

        // Install and configure release notes button and export log button
        releaseNotesTooltip = new Tooltip("Show LDU2 release notes");
        releaseNotesTooltip.setShowDelay(Duration.millis(100));
        Tooltip.install(releaseNotesBtn, releaseNotesTooltip);
        exportLogTooltip = new Tooltip("Export LDU2 log file");
        exportLogTooltip.setShowDelay(Duration.millis(100));
        Tooltip.install(exportLogBtn, exportLogTooltip);
        // Must come after the tooltip is created, because a failed search writes its message into
        // that tooltip.
        releaseNotesFilePath = findReleaseNotesPath();

        // Pressing adds the active style and releasing removes it; the release notes window opens
        // through runLater, so it starts after the mouse event has been handled.
        releaseNotesBtn.setOnMousePressed(event -> releaseNotesBtn.getStyleClass().add("active"));

        releaseNotesBtn.setOnMouseReleased(event -> {
            releaseNotesBtn.getStyleClass().remove("active");
            Platform.runLater(this::openReleaseNotes);
        });

        // Same press and release pattern as the release notes button, with the save dialog
        // deferred until the release event has finished.
        exportLogBtn.setOnMousePressed(event -> exportLogBtn.getStyleClass().add("active"));

        exportLogBtn.setOnMouseReleased(event -> {
            exportLogBtn.getStyleClass().remove("active");
            Platform.runLater(this::openFileChooserToExportLog);
        });

        // Entering and exiting clear every style class and then add exactly one, chosen by the
        // highlight flag: highlight_hover or hover while hovered, highlight or default otherwise.
        exportLogBtn.setOnMouseEntered(event -> {
            exportLogBtn.getStyleClass().clear();
            if (isExportButtonHighlighted()) {
                exportLogBtn.getStyleClass().add("highlight_hover");
            } else {
                exportLogBtn.getStyleClass().add("hover");
            }
        });

        exportLogBtn.setOnMouseExited(event -> {
            exportLogBtn.getStyleClass().clear();
            if (isExportButtonHighlighted()) {
                exportLogBtn.getStyleClass().add("highlight");
            } else {
                exportLogBtn.getStyleClass().add("default");
            }
        });

        // Endlessly animates the dots of the ongoing discovery label, adding one every half second.
        Timeline timeline = new Timeline(
                new KeyFrame(
                        Duration.ZERO,
                        (e) -> {
                            // Trace: "Finding devices" becomes "Finding devices .", then "Finding
                            // devices . .", then "Finding devices . . .", and the next tick resets
                            // it to "Finding devices".
                            String statusText = ongoingDiscoveryLabel.getText();
                            ongoingDiscoveryLabel.setText(("Finding devices . . .".equals(statusText)) ? "Finding devices" :
                                    statusText + " .");
                        }
                ),
                new KeyFrame(Duration.millis(500))
        );
        // Runs for the lifetime of the controller and ticks even while the label is hidden; the
        // favorite discovery label is not animated.
        timeline.setCycleCount(Animation.INDEFINITE);
        timeline.play();
    }

    /**
     * This method opens a new window with release notes
     */
    private void openReleaseNotes() {
        // Without a found path the button does nothing; an IOException while building the window
        // is reported only by changing the tooltip text.
        if (releaseNotesFilePath != null) {
            try {
                ReleasenoteWindow rnWindow = new ReleasenoteWindow(statusBarHBox.getScene().getWindow(), releaseNotesFilePath);
                rnWindow.show();
            } catch (IOException e) {
                releaseNotesTooltip.setText("Unable to open release notes!");
            }
        }
    }

    /**
     * This method lets the user download log file
     */
    private void openFileChooserToExportLog() {
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");
        String currentDT = dtf.format(LocalDateTime.now());
        // The suggested name is LDU2-log_ followed by the local time in the pattern
        // yyyy-MM-dd_HH-mm-ss and then .zip, a name with no colons.
        String initialFileName = "LDU2-log_" + currentDT + ".zip";

        // Configure the file chooser
        final FileChooser fileChooser = new FileChooser();
        fileChooser.setInitialFileName(initialFileName);
        FileChooser.ExtensionFilter zipFilter = new FileChooser.ExtensionFilter("LDU2 log zip", "*.zip");
        fileChooser.getExtensionFilters().add(zipFilter);
        fileChooser.setSelectedExtensionFilter(zipFilter);
        fileChooser.setTitle("Export LDU2 log file");

        // Show save file dialog
        File dest = fileChooser.showSaveDialog(MainWindow.window);
        // The merged log is generated after the dialog closes; if the user cancels, leaving dest
        // null, or generation returns null, nothing is copied and no message is shown.
        Path filterableLogFile = new FilterableLog().generateFile();

        if (dest != null && filterableLogFile != null) {
            try {
                // REPLACE_EXISTING lets the copy overwrite a file the user chose to replace in the
                // save dialog.
                Files.copy(filterableLogFile, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                logger.error("Could not create log file.", e);
                new AlertPopup(Alert.AlertType.ERROR,
                        "Could not create merged log file. Please find the log files at USER_HOME/.ldu2/logs/html/", MainWindow.window, ButtonType.OK).showAndWait();
            }
        }
    }

    /**
     * @return The absolute path of releasenote.html, or null if it was not found
     */
    private String findReleaseNotesPath() {
        // Candidates are tried in order and the first regular file wins; relative entries resolve
        // against the working directory, and the jar-based entries are plain string concatenations
        // onto getLdu2JarPath.
        String[] paths = {"./releasenote.html",
                "../releasenote.html",
                DeviceScriptPackageFile.getLdu2JarPath() + "../releasenote.html",
                DeviceScriptPackageFile.getLdu2JarPath() + "./releasenote.html",
                System.getProperty("user.dir") + "/./releasenote.html",
                System.getProperty("user.dir") + "/../releasenote.html",
                "build/resources/main/releasenote/releasenote.html"};

        for (String path : paths) {
            File releaseNotesFile = new File(path);
            if (releaseNotesFile.isFile()) {
                return releaseNotesFile.getAbsolutePath();
            }
        }

        // No candidate matched, so the tooltip text now tells the user the release notes were not
        // found.
        releaseNotesTooltip.setText("Unable to find release notes!");
        return null;
    }

    @Subscribe
    public void updateSelectedCount(SelectDeviceListItemEvent selectDeviceListItemEvent) {
        // Each event moves the count by exactly one: with 3 selected, a deselect event gives 2,
        // which is posted at once, while the label catches up later on the JavaFX thread.
        int delta = 0;

        if (selectDeviceListItemEvent.isSelected()) {
            delta++;
        } else {
            delta--;
        }

        selectedDevicesInt += delta;
        GuiEventBus.post(new SelectedDevicesCountChangedEvent(selectedDevicesInt));
        Platform.runLater(() -> selectedDevices.setText(String.valueOf(selectedDevicesInt)));
    }

    @Subscribe
    public void updateTotalAndDiscoveredCount(DeviceListStatisticsEvent deviceListStatisticsEvent) {
        // isPackageOpened is read when the runnable executes, so the latest open or close state
        // chooses between the visible total and n/a; the discovered label always gets the full
        // total.
        Platform.runLater(() -> {
            if (isPackageOpened) {
                applicable.setText(String.valueOf(deviceListStatisticsEvent.getTotalVisible()));
            } else {
                applicable.setText("n/a");
            }
            discoveredDevices.setText(String.valueOf(deviceListStatisticsEvent.getTotal()));
        });
    }

    @Subscribe
    private void packageOpened(PackageOpenedEvent packageOpenedEvent) {
        isPackageOpened = true;
    }

    @Subscribe
    private void packageClosed(PackageClosedEvent packageClosedEvent) {
        isPackageOpened = false;
    }

    @Subscribe
    public void updateSuccessCount(UpdateSuccessEvent updateSuccessEvent) {
        Platform.runLater(() -> {
            // The label text is the counter: it is parsed, incremented and written back, so it
            // must hold an integer or Integer.valueOf throws. Removing the key drops the device
            // from the updating count, and a key that was never added leaves the count unchanged.
            success.setText(String.valueOf(Integer.valueOf(success.getText()) + 1));
            uniqueIps.remove(updateSuccessEvent.getIdString());
            updating.setText(String.valueOf(uniqueIps.size()));
        });
    }

    @Subscribe
    public void updateFailedCount(UpdateFailedEvent updateFailedEvent) {
        Platform.runLater(() -> {
            // Same read, increment and write of the label text as for successes, with the device
            // IP as the key removed from the updating set.
            failed.setText(String.valueOf(Integer.valueOf(failed.getText()) + 1));
            uniqueIps.remove(updateFailedEvent.getDeviceIp());
            updating.setText(String.valueOf(uniqueIps.size()));
        });
    }

    /**
     * Counts an aborted update as failed and removes it from the updating count.
     *
     * @param updateAbortedEvent the event of the aborted update
     */
    @Subscribe
    public void updateUpdatingCountWhenAborted(UpdateAbortedEvent updateAbortedEvent) {
        Platform.runLater(() -> {
            // An abort increments the same failed label as a failure, so aborted updates appear in
            // the failure count of the run summary.
            failed.setText(String.valueOf(Integer.valueOf(failed.getText()) + 1));
            uniqueIps.remove(updateAbortedEvent.getDeviceIp());
            updating.setText(String.valueOf(uniqueIps.size()));
        });
    }

    @Subscribe
    public void updateUpdatingCount(ProgressEvent progressEvent) {
        // The id is read on the posting thread, but the set is touched only inside runLater, and
        // every access to uniqueIps in this class happens there.
        String ip = progressEvent.getCheckpoint().getIdString();

        Platform.runLater(() -> {
            // add returns false for a device already counted, so repeated progress events leave
            // the label unchanged.
            if (uniqueIps.add(ip)) {
                updating.setText(String.valueOf(uniqueIps.size()));
            }
        });
    }

    @Subscribe
    public void showOngoingDiscoveryLabel(DiscoveryStartedEvent discoveryStartedEvent) {
        // The two labels exclude each other: a favorite discovery shows its label only if the
        // normal one is hidden, and the reverse, so whichever is shown first stays alone until a
        // done event.
        if (discoveryStartedEvent.isFavorite()) {
            Platform.runLater(() -> {
                if (!ongoingDiscoveryLabel.isVisible()) {
                    ongoingFavoriteDiscoveryLabel.setVisible(true);
                }
            });
        } else {
            Platform.runLater(() -> {
                if (!ongoingFavoriteDiscoveryLabel.isVisible()) {
                    ongoingDiscoveryLabel.setVisible(true);
                }
            });
        }
    }

    @Subscribe
    public void hideOngoingDiscoveryLabel(DiscoveryDoneEvent discoveryDoneEvent) {
        // One done event hides both labels, whichever discovery ended.
        Platform.runLater(() -> {
            ongoingDiscoveryLabel.setVisible(false);
            ongoingFavoriteDiscoveryLabel.setVisible(false);
        });
    }

    /**
     * Displays a specific pop-up message according to the results of the update.
     */
    @Subscribe
    public void showPopupWhenAllScriptsAreDone(AllScriptDoneEvent allScriptDoneEvent) {

        // Sets the flag that the hover handlers read, then applies the highlight style; nothing in
        // this class sets the flag back to false.
        Runnable highlightExportLogButton = () -> {
            exportLogBtn.setUserData(new Pair<>("isHighlighted", true));
            exportLogBtn.getStyleClass().clear();
            exportLogBtn.getStyleClass().add("highlight");
        };

        Runnable showFailedUpdatePopup = () -> {
            String failedUpdateContentText = "Some device updates have failed."
                    + "\n\n" + "Failed: " + failedInt
                    + "\n" + "Succeeded: " + successInt;

            AlertPopup updateFailedPopup = new AlertPopup(
                    Alert.AlertType.ERROR,
                    failedUpdateContentText, failed.getScene().getWindow(), ButtonType.OK
            );

            updateFailedPopup.showAndWait();
        };

        Runnable showTroubleshootingPopup = () -> {
            String troubleshootingContentText = "- Log file can be exported by clicking on the \"Export log\" button in the status bar." + System.lineSeparator() + System.lineSeparator()
                    + "- Check if the device is in the same subnet as your computer." + System.lineSeparator() + System.lineSeparator()
                    + "- Check the firewall and other protective software on your computer." + System.lineSeparator() + System.lineSeparator()
                    + "- Consult the User Manual of the devices for further troubleshooting hints." + System.lineSeparator() + System.lineSeparator()
                    + "- If the problem still exists, please contact Acme Support at support@acme.example.";

            AlertPopup troubleshootingPopup = new AlertPopup(
                    Alert.AlertType.INFORMATION,
                    troubleshootingContentText, failed.getScene().getWindow(), ButtonType.OK
            );

            troubleshootingPopup.showAndWait();
        };

        Runnable showAllUpdatesFinishedSuccessfullyPopup = () -> {
            String successfulUpdatesContentText = "All " + successInt + " device(s) have been successfully updated. ";

            AlertPopup successfulUpdatesPopup = new AlertPopup(
                    Alert.AlertType.INFORMATION,
                    successfulUpdatesContentText, failed.getScene().getWindow(), ButtonType.OK
            );

            successfulUpdatesPopup.showAndWait();
        };

        Platform.runLater(() -> {
            // Example: a failed label of 5 and a success label of 10, with baselines 3 and 10,
            // give failedInt 2 and successInt 0, so the failure path runs.
            failedInt = Integer.parseInt(failed.getText()) - failCounterAfterLastRun;
            successInt = Integer.parseInt(success.getText()) - successCounterAfterLastRun;

            if (failedInt > 0) {

                // showAndWait blocks, so the troubleshooting popup appears only after the failure
                // popup is dismissed.
                highlightExportLogButton.run();
                showFailedUpdatePopup.run();
                showTroubleshootingPopup.run();

            } else {
                // Also runs when nothing succeeded or failed in this run, and then it reports 0
                // devices.
                showAllUpdatesFinishedSuccessfullyPopup.run();
            }

            // Baselines are read from the labels after the popups close, and the next summary
            // subtracts them.
            failCounterAfterLastRun = Integer.parseInt(failed.getText());
            successCounterAfterLastRun = Integer.parseInt(success.getText());
        });
    }

    /**
     * @return boolean value indicating whether export button is highlighted
     */
    private Boolean isExportButtonHighlighted() {
        // Unchecked cast of the pair that initialize and the run summary store in the user data;
        // it fails if the user data holds anything else.
        return ((Pair<String, Boolean>) exportLogBtn.getUserData()).getValue();
    }
}
