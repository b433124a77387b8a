/*
 * Lets the user pick a firmware package file and loads it on a background thread, reporting
 * progress and results through the GUI event bus. A button press opens the package chooser in a
 * start folder taken from offline storage or the last used folder, then passes the chosen file to
 * openSelectedPackage. That method posts a start event and runs PackageLoaderBackgroundTask. On
 * success it posts the caller's done event, then a PackageOpenedEvent with the part number data,
 * and warns when either part of that data is empty. A failure still posts the done event.
 */
package quasalor.ldu2.gui.controller;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.input.KeyCode;
import javafx.stage.Window;

import quasalor.ldu2.gui.LDU2FXApplication;
import quasalor.ldu2.gui.component.AlertPopup;
import quasalor.ldu2.gui.event.GuiEventBus;
import quasalor.ldu2.gui.event.PackageLoadingDoneEvent;
import quasalor.ldu2.gui.event.PackageLoadingStartedEvent;
import quasalor.ldu2.gui.event.PackageOpenedEvent;
import quasalor.ldu2.lfp.PackageFile;
import quasalor.ldu2.offlinestorage.OfflineStorageController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelectPackageButton implements Initializable {
    private static final Logger logger = LoggerFactory.getLogger(SelectPackageButton.class);

    private static final String NO_PART_NUM_WARN_MSG =
            "Package does not contain the supported device model numbers so device list can not be filtered by model number.\n\n" +
            "Be extra careful which device you install this firmware package on.";

    private static final String NO_FILENAME_TO_PART_NUM_MSG =
            "Package does not contain file name to part numbers map.\n\n" +
            "Firmware update recommendation per device is not available.";

    @FXML
    private Button selectPackageButton;

    /**
     * Start folder for the chooser when offline storage has no paths. It starts from the
     * packageDir system property or the working directory, then follows the folder of each opened
     * package.
     */
    private File lastDirChosen;
    private Window ownerWindow;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        GuiEventBus.register(this);
        selectPackageButton.setMinWidth(Double.NEGATIVE_INFINITY);

        // Sets the last chosen directory path. If none chosen, it's the working directory.
        if(System.getProperty("packageDir") != null) {
            lastDirChosen = new File(System.getProperty("packageDir"));
        } else {
            lastDirChosen = new File(System.getProperty("user.dir"));
        }

        // If the user click on select package button
        selectPackageButton.setOnKeyPressed(event -> {
            if (event.getCode().equals(KeyCode.ENTER) || event.getCode().equals(KeyCode.SPACE)) {
                event.consume();
                selectPackageButtonPressed(null);
            }
        });

        // Replaces the handler above; also swallows the LEFT key.
        selectPackageButton.setOnKeyPressed(event -> {
            if (event.getCode().equals(KeyCode.LEFT)) {
                event.consume();
            } else if (event.getCode().equals(KeyCode.ENTER) || event.getCode().equals(KeyCode.SPACE)) {
                event.consume();
                selectPackageButtonPressed(null);
            }
        });
    }

    /**
     * The event listener of the action to select package file.
     *
     * @param actionEvent triggered when the package should be selected.
     */
    public void selectPackageButtonPressed(ActionEvent actionEvent) {
        // The owner is read from the button's scene on each press and used for the chooser and for
        // every alert that follows.
        ownerWindow = selectPackageButton.getScene().getWindow();
        File file = getFileSelectedByPackageChooser();
        if (file == null) return; // the filechooser was cancelled.

        lastDirChosen = file.getParentFile(); // the directory of the last package that was opened.
        openSelectedPackage(file, ownerWindow, new PackageLoadingDoneEvent());
    }

    /**
     * Static, so callers can open a file directly and choose which event object marks the end of
     * loading. Task state changes are delivered on the JavaFX application thread, so when this is
     * called on that thread, the handlers set below are in place before success or failure is
     * reported.
     */
    public static void openSelectedPackage(File file, Window ownerWindow, Object doneEvent){
        PackageLoaderBackgroundTask packageLoaderBackgroundTask = new PackageLoaderBackgroundTask(file.getPath(), ownerWindow, LDU2FXApplication.getSupportedDevicesByLDU2());
        new Thread(packageLoaderBackgroundTask, "open-package-thread").start();

        GuiEventBus.post(new PackageLoadingStartedEvent());

        // Posts doneEvent before PackageOpenedEvent, then shows each warning modally. get()
        // returns at once here because the task has already succeeded.
        packageLoaderBackgroundTask.setOnSucceeded(t -> {
            try {
                PackageFile packageFile = packageLoaderBackgroundTask.get();
                GuiEventBus.post(doneEvent);
                GuiEventBus.post(new PackageOpenedEvent(packageFile,
                        packageLoaderBackgroundTask.getSupportedPartNumbers(),
                        packageLoaderBackgroundTask.getCpuFileNameToPartNumbersMap()));

                if(packageLoaderBackgroundTask.getSupportedPartNumbers().isEmpty())
                    new AlertPopup(Alert.AlertType.WARNING, NO_PART_NUM_WARN_MSG, ownerWindow, ButtonType.OK).showAndWait();

                if(packageLoaderBackgroundTask.getCpuFileNameToPartNumbersMap().isEmpty())
                    new AlertPopup(Alert.AlertType.WARNING, NO_FILENAME_TO_PART_NUM_MSG, ownerWindow, ButtonType.OK).showAndWait();

                logger.info("Package opened successfully: " + packageFile.getPackageFilePath());
            } catch (InterruptedException | ExecutionException e) {
                new AlertPopup(Alert.AlertType.ERROR,"Could not load package file.", ownerWindow, ButtonType.OK).showAndWait();
                logger.error("Could not open package file", e);
                GuiEventBus.post(doneEvent);
            }
        });

        // Failures are only logged, with no alert, and doneEvent is still posted so the end of
        // loading is signalled on this path too.
        packageLoaderBackgroundTask.setOnFailed(t -> {
            logger.warn("Package could not be loaded due to the following exception: ", packageLoaderBackgroundTask.getException());
            GuiEventBus.post(doneEvent);
        });
    }

    /**
     * A non-empty offline storage list takes priority over lastDirChosen for the start folder. If
     * the chooser cannot be created, this returns null, which the caller treats like a cancel.
     */
    private File getFileSelectedByPackageChooser() {
        OfflineStorageController offlineStorageController = new OfflineStorageController();
        String initialDirectoryPath;
        if (!offlineStorageController.getPathes().isEmpty()) {
            initialDirectoryPath = offlineStorageController.lastAddedPath();
        } else {
            initialDirectoryPath = lastDirChosen.getPath();
        }
        PackageFileChooser packageFileChooser;
        try {
            packageFileChooser = new PackageFileChooser(ownerWindow, initialDirectoryPath);
        } catch (IOException e) {
            logger.error("IOException occurred while creating PackageFileChooser object", e);
            return null;
        }
        return packageFileChooser.showAndReturn();
    }
}
