/*
 * Builds a JavaFX pane from an FXML layout that compares the running application version with the
 * version reported by an online check. It lets the user download an update, postpone the reminder
 * or toggle automatic checks. The constructor registers the check handler with the shared
 * VersionCheckOnline instance first, then wires the controls with update and postpone disabled.
 * updatePanel must then be called with check results to enable those buttons and to build the
 * DownloadHandler. The update button starts a background thread that downloads through that
 * handler, and its callbacks post back to the FX thread to drive the progress bar or restore the
 * buttons.
 */
package quasalor.fxUtilities.java.update.panel;

import java.io.IOException;
import java.util.Calendar;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import quasalor.utilities.Process.ProcessErrorException;
import quasalor.utilities.Version;
import quasalor.utilities.logger.DebugDetails;
import quasalor.utilities.logger.LwLogger;
import quasalor.utilities.update.VersionCheckDownloadHandler;
import quasalor.utilities.update.VersionCheckInfo;
import quasalor.utilities.update.VersionCheckOnline;
import quasalor.utilities.update.VersionCheckOnlineHandler;

/**
 * This class represents javafx version of a panel, that shows version check
 * information and handles update requests and reminder scheduling
 */
public class VersionCheckFxPanel extends Pane {
    @FXML
    Button updateButton;

    @FXML
    Button checkNowButton;

    @FXML
    Button postponeButton;

    @FXML
    Label currentVersionLabel;

    @FXML
    Label updateVersionLabel;

    @FXML
    CheckBox autoUpdateCheckBox;

    @FXML
    ComboBox<String> postponeComboBox;

    @FXML
    HBox buttonsHBox;

    /**
     * Set on the FX thread when an update starts and never reset in this class, even if the
     * download later fails.
     */
    private boolean updateStarted = false;

    /**
     * Created anew by showProgressBar on each update start and removed again by
     * DownloadHandler.downloadFinished after a failed download.
     */
    private HBox downloadProgessBarHBox;

    private ProgressBar downloadProgressBar;

    private VersionCheckOnlineHandler versionCheckOnlineHandler;

    //how many milliseconds are in one day/week/month
    private static final long REMINDER_OFFSET_DAY = 1000L * 60 * 60 * 24;
    /**
     * A week is 604,800,000 ms, seven day offsets of 86,400,000 ms each.
     */
    private static final long REMINDER_OFFSET_WEEK = REMINDER_OFFSET_DAY * 7;
    /**
     * A month is taken as a fixed 28 days, 2,419,200,000 ms, not a calendar month.
     */
    private static final long REMINDER_OFFSET_MONTH = REMINDER_OFFSET_DAY * 28;

    /**
     * Indexed by the postpone combo box selection, so its order must match the item list built in
     * the constructor; entry 0 adds -1 ms, giving a reminder date one millisecond before now.
     */
    private static final long[] REMINDER_OFFSETS = {-1, // next time
                                                    REMINDER_OFFSET_DAY, // 1 day
                                                    REMINDER_OFFSET_WEEK, // 1 week
                                                    REMINDER_OFFSET_MONTH}; //1 month

    /**
     * Numeric form of the running version; the comparisons in updatePanel and both URL choosers
     * use it.
     */
    private int appVersion;
    /**
     * Volatile because it is read from the download thread through isDownloadCancelled.
     */
    private volatile boolean isCancelled;
    private boolean isSnapshot;
    /**
     * Reset to null on every updatePanel call and built only when a newer version is reported; the
     * update thread passes it to update as it stands.
     */
    private DownloadHandler dloadHandler;
    public VersionCheckFxPanel(VersionCheckOnlineHandler checkHandler) {
        versionCheckOnlineHandler = checkHandler;
        // Must run before the getInstance calls below and in the handlers, which rely on the
        // instance existing.
        VersionCheckOnline.createInstance(checkHandler);

        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/VersionCheckFxPanel.fxml"));
            loader.setRoot(this);
            loader.setController(this);
            loader.load();

            appVersion = checkHandler.getVersion();
            currentVersionLabel.setText(Version.convertVersionToString(appVersion, false));

            // Default update action; addUpdateBtnAction replaces it, because setOnAction keeps
            // only one handler.
            updateButton.setOnAction(event -> handleUpdateButtonClick());

            checkNowButton.setOnAction(event -> {
                try {
                    VersionCheckOnline.getInstance().check();
                } catch (IOException e) {
                    LwLogger.logException(e);
                }
            });

            //in case we want to update now, but there is actually no new update to download
            updateButton.setDisable(true);
            //in case we want to postpone an update, but there is no new update to download
            postponeButton.setDisable(true);
            updateVersionLabel.setText(null);

            autoUpdateCheckBox.setOnAction(event -> actionAuto());

            autoUpdateCheckBox.setSelected(VersionCheckOnline.getInstance().isAutoCheck());

            ObservableList<String> comboBoxElements = FXCollections.observableArrayList(
                    "Next time", "1 day", "1 week", "1 month"
            );
            postponeComboBox.setItems(comboBoxElements);
            // Choosing an item that is in the list makes the selected index 0, so postponing
            // without touching the box uses REMINDER_OFFSETS[0].
            postponeComboBox.setValue("Next time");

            postponeButton.setOnAction(event -> handlePostPoneButtonClick());

            // Cached for isApplicationSnapshot, while updatePanel asks
            // VersionCheckOnline.isSnapshot afresh each time.
            isSnapshot = VersionCheckOnline.isSnapshot();
        }
        catch (IOException e) {
            LwLogger.logException(e);
        }
    }

    /**
     * @return whether the update has been started
     */
    public boolean isUpdateStarted() {
        return updateStarted;
    }

    /**
     * Handles update button click
     */
    public void handleUpdateButtonClick() {
        // Set before the thread starts, so a caller checking isUpdateStarted sees true as soon as
        // the click has been handled.
        updateStarted = true;
        // Swaps the button row for the progress bar on the FX thread before the download thread
        // exists, so progress callbacks always find downloadProgressBar set.
        showProgressBar();

        //we do not want to make javafx thread busy in a period when updater downloading updates
        new Thread(
                () -> {
                    // Runs on its own thread. The JVM exits only if update() returns normally. On
                    // an exception it is only logged; after a failed download, downloadFinished
                    // has put the buttons back in place of the progress bar.
                    try {
                        VersionCheckOnline.getInstance().update(dloadHandler);
                        System.exit(0);

                    } catch (IOException | InterruptedException | ProcessErrorException e) {
                        LwLogger.logException(e);
                    }
                },
                "VersionCheckPanel download thread"
        ).start();
    }

    /**
     * Adds handler for update button in case, if it is necessary
     */
    public void addUpdateBtnAction(EventHandler<ActionEvent> eventHandler) { updateButton.setOnAction(eventHandler); }

    /**
     * Sets VersionCheck to remind later and closes the panel
     */
    private void handlePostPoneButtonClick() {
        // The index maps straight into REMINDER_OFFSETS; for example "1 week" is index 2, so the
        // reminder becomes now plus 604,800,000 ms.
        int index = postponeComboBox.getSelectionModel().getSelectedIndex();
        long now = Calendar.getInstance().getTimeInMillis();
        long offset = REMINDER_OFFSETS[index];
        //set update reminder
        VersionCheckOnline.getInstance().setReminderDate(now + offset);
        //close panel
        ((Stage)getScene().getWindow()).close();
    }

    /**
     * When the reported version is not above appVersion, both buttons are disabled and no handler
     * exists. Otherwise postpone is enabled, update is enabled only for non-snapshot builds, and a
     * DownloadHandler is built from the chosen URLs. The label shows the reported version in both
     * cases.
     */
    public void updatePanel(VersionCheckInfo info) {
        dloadHandler = null;

        int uVersion = Version.convertStringToVersion(info.getVersion(), false);
        if (uVersion <= appVersion) {
            updateButton.setDisable(true);
            postponeButton.setDisable(true);
        }
        else {
            if (!VersionCheckOnline.isSnapshot()) {
                updateButton.setDisable(false);
            }
            postponeButton.setDisable(false);

            String downloadUrl = getDownloadUrl(info);
            String checksumUrl = getChecksumUrl(info);
            // The destination file name always comes from the installer URL, whichever of the two
            // URLs getDownloadUrl chose.
            dloadHandler = new DownloadHandler(downloadUrl, checksumUrl, getDestinationPath(info.getDownloadInstallerUrl()));

        }

        updateVersionLabel.setText(Version.convertVersionToString(uVersion, false));
    }

    /**
     * Picks the updater package when the running version is at least the minimum version in the
     * check info, and the full installer otherwise; getChecksumUrl applies the same test, so the
     * checksum always matches the chosen file.
     */
    private String getDownloadUrl(VersionCheckInfo info) {
        if (appVersion >= Version.convertStringToVersion(info.getMinVersion(), true)) {
            LwLogger.logSwDebug("VersionCheck online - updater selected", DebugDetails.MED);
            return info.getDownloadUpdaterUrl();
        }
        else {
            LwLogger.logSwDebug("VersionCheck online - installer selected", DebugDetails.MED);
            return info.getDownloadInstallerUrl();
        }
    }

    private String getChecksumUrl(VersionCheckInfo info) {
        if (appVersion >= Version.convertStringToVersion(info.getMinVersion(), true)) {
            return info.getChecksumUpdaterUrl();
        }
        else {
            return info.getChecksumInstallerUrl();
        }
    }

    /**
     * Keeps the text after the last slash and places it in the JVM temp directory; for example a
     * URL ending in /dl/setup.exe becomes tmpdir/setup.exe, and a string with no slash is used
     * whole because lastIndexOf returns -1.
     */
    private String getDestinationPath(String downloadUrl) {
        int index = downloadUrl.lastIndexOf('/');
        String fname = downloadUrl.substring(index + 1);
        return System.getProperty("java.io.tmpdir") + '/' + fname;
    }

    /**
     * Makes progress bar visible
     */
    private void showProgressBar() {
        // Positioned by absolute coordinates because a Pane does not position its children.
        downloadProgessBarHBox = new HBox();
        downloadProgessBarHBox.setAlignment(Pos.TOP_CENTER);
        downloadProgessBarHBox.setLayoutX(17);
        downloadProgessBarHBox.setLayoutY(264);

        downloadProgressBar = new ProgressBar();
        downloadProgressBar.setPrefWidth(425);
        downloadProgessBarHBox.getChildren().add(downloadProgressBar);

        // The button row is removed rather than hidden; downloadFinished adds it back after a
        // failed download.
        getChildren().remove(buttonsHBox);
        getChildren().add(downloadProgessBarHBox);
    }

    /**
     * Stores the checkbox state in VersionCheckOnline each time it is toggled.
     */
    private void actionAuto() {
        VersionCheckOnline.getInstance().setAutoCheck(autoUpdateCheckBox.isSelected());
    }

    /**
     * Its callbacks arrive on the download thread, so each change to the controls is posted with
     * Platform.runLater.
     */
    private class DownloadHandler extends VersionCheckDownloadHandler {
        public DownloadHandler(String downloadUrl, String checksumUrl, String dstPath) {
            super(downloadUrl, checksumUrl, dstPath);
        }

        @Override
        public void downloadStarted(String src, String dst, long total) {
            Platform.runLater(() -> {
                // Locks the reminder controls while the download runs.
                autoUpdateCheckBox.setDisable(true);
                postponeComboBox.setDisable(true);
            });
        }

        @Override
        public void downloadProgress(long completed, long increment, long total) {
            // Fraction done; for example 512 of 2048 bytes gives 0.25, and the float cast avoids
            // integer division, which would show 0 until completion.
            Platform.runLater(() -> downloadProgressBar.setProgress((float)completed/total));
        }

        @Override
        public void downloadFinished(boolean success) {
            if (success) {
                // On success the JavaFX runtime is shut down and the controls are left as they
                // are.
                Platform.exit();
            }
            else {
                LwLogger.logSwDebug("VersionCheck online - update download failed", DebugDetails.MED);
                // Undoes showProgressBar and downloadStarted so the user can try the update again
                // or postpone it.
                Platform.runLater(() -> {
                    getChildren().remove(downloadProgessBarHBox);
                    getChildren().add(buttonsHBox);
                    autoUpdateCheckBox.setDisable(false);
                    postponeComboBox.setDisable(false);
                });
            }
        }

        @Override
        public boolean isDownloadCancelled() {
            return isCancelled;
        }
    }

    public boolean isApplicationSnapshot() {
        return isSnapshot;
    }
}
