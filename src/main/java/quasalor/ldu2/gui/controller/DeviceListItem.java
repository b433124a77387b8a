/*
 * Drives one row of a JavaFX device list: FXML injects the row's labels, boxes and nested
 * controllers, and a DeviceListItemModel supplies the device data that updateGui copies onto them
 * together with local flags for selection, favorite and recommended updates. The row registers
 * itself on GuiEventBus in initialize, posts events when its selection, favorite state or key
 * presses change, and reacts to broadcast update events (progress, success, failure, abort,
 * select-all) only when their id matches the device's IP host address. An update runs from
 * startUpdatePressed, which marks the model in progress and shows the abort and log buttons, until
 * a success, failure or abort event clears the flag again. The model must be set before updateGui
 * or any event handler runs, since they all dereference it. Most view changes are queued with
 * Platform.runLater, so callers on other threads can use them.
 */
package quasalor.ldu2.gui.controller;

import com.google.common.eventbus.Subscribe;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;

import quasalor.ldu2.devicediscovery.ServiceType;
import quasalor.ldu2.gui.component.AlertPopup;
import quasalor.ldu2.gui.event.CancelButtonPressedEvent;
import quasalor.ldu2.gui.event.GuiEventBus;
import quasalor.ldu2.gui.event.IndeterminateProgressEvent;
import quasalor.ldu2.gui.event.KeyPressedOnDeviceListItemEvent;
import quasalor.ldu2.gui.event.SelectAllDeviceListItemsEvent;
import quasalor.ldu2.gui.event.SelectDeviceListItemEvent;
import quasalor.ldu2.gui.event.SetFavoriteDeviceListItemEvent;
import quasalor.ldu2.gui.event.UpdateAbortedEvent;
import quasalor.ldu2.gui.event.UpdateFailedEvent;
import quasalor.ldu2.gui.event.UpdateSuccessEvent;
import quasalor.ldu2.gui.model.DeviceListItemModel;
import quasalor.ldu2.script.devicequeryscript.DeviceWarning;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceListItem implements Initializable {

    private static final Logger logger = LoggerFactory.getLogger(DeviceListItem.class);
    @FXML
    public Label abortingLabel;
    @FXML
    public Label abortText;
    @FXML
    public Label logText;
    @FXML
    public HBox abortHBox;
    @FXML
    public HBox logHBox;
    @FXML
    private Button abortUpdateButton;
    @FXML
    private Button detailedLogButton;
    @FXML
    private HBox deviceInformationHBox;
    @FXML
    private Label abortedLabel;
    @FXML
    private Label deviceUpdateProgressIndicatorIndeterminateLabel;
    @FXML
    private Label listItemId;
    @FXML
    private Label packageVersionOnDevice;
    @FXML
    private Label productName;
    @FXML
    private Label ipAddress;
    @FXML
    private Label serial;
    @FXML
    private Label firmwareVersion;
    @FXML
    private Label hardwareVersion;

    @FXML
    private HBox identifyMeHBox;
    /**
     * Injected by FXML's include convention: the included node's fx:id plus "Controller" names its
     * controller, so this pairs with identifyMeHBox; the same holds for the other two Controller
     * fields.
     */
    @FXML
    private IdentifyMeHBox identifyMeHBoxController;

    @FXML
    private HBox unsupportedHBox;
    @FXML
    private UnsupportedHBox unsupportedHBoxController;

    @FXML
    private HBox authenticationRequiredHBox;
    @FXML
    private AuthenticationRequiredHBox authenticationRequiredHBoxController;

    @FXML
    private HBox changeIpHBox;
    @FXML
    private ImageView changeIpIco;

    @FXML
    private ImageView abortImage;
    @FXML
    private ImageView logImage;

    @FXML
    private HBox unreachableInfoHBox;
    @FXML
    private HBox updateInProgressHBox;
    @FXML
    private HBox deviceWarningHBox;
    @FXML
    private Label bootloadText;
    @FXML
    private Label errorLabel;
    @FXML
    private ImageView bootloadIcon;
    @FXML
    private ImageView checkBox;
    /**
     * Both checkbox images come from the FXML, and updateGui swaps them into checkBox according to
     * isSelected.
     */
    @FXML
    private Image checkBoxUnchecked;
    @FXML
    private Image checkBoxChecked;
    @FXML
    private HBox deviceListItemBonjour;
    @FXML
    private Label deviceLabel;
    @FXML
    private ProgressIndicator deviceUpdateProgressIndicator;
    @FXML
    private ImageView favorite;

    @FXML
    private Image favoriteUnchecked;
    @FXML
    private Image favoriteChecked;

    /**
     * Changed only by setSelected and setVisibleAndManaged; updateGui reads it to pick CSS ids for
     * the row, icons and version labels.
     */
    private boolean isSelected;
    /**
     * Logical visibility, separate from the node's own visibility that setVisibility changes;
     * while false, setSelected and setFavorite ignore every request.
     */
    private boolean isVisible = true;
    private boolean isFavorite;
    private boolean filteredOut = false;
    private boolean firmwareUpdateRecommended;
    private boolean packageUpdateRecommended;
    private DeviceListItemModel deviceListItemModel;
    /**
     * Created lazily by initializeUpdateConsoleViewer or showDetailedLog and then reused, so one
     * viewer per row.
     */
    private UpdateConsoleViewer viewer;

    public boolean isFavorite() {
        return isFavorite;
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Registration is what lets the @Subscribe methods below receive events;
        // unregisterFromEventBus must be called when the row is dropped, or it keeps reacting to
        // broadcasts.
        GuiEventBus.register(this);

        // Bind managed to visible.
        identifyMeHBox.managedProperty().bind(identifyMeHBox.visibleProperty());
        // Because managed and disable are bound to visible here, updateGui only has to toggle
        // visibility; a hidden box then takes no layout space and no clicks. Setting managed or
        // disable directly on these boxes would fail, since a bound property cannot be set.
        identifyMeHBox.disableProperty().bind(identifyMeHBox.visibleProperty().not());

        unsupportedHBox.managedProperty().bind(unsupportedHBox.visibleProperty());
        unsupportedHBox.disableProperty().bind(unsupportedHBox.visibleProperty().not());

        authenticationRequiredHBox.managedProperty().bind(authenticationRequiredHBox.visibleProperty());
        authenticationRequiredHBox.disableProperty().bind(authenticationRequiredHBox.visibleProperty().not());

        changeIpHBox.managedProperty().bind(changeIpHBox.visibleProperty());
        changeIpHBox.disableProperty().bind(changeIpHBox.visibleProperty().not());

        unreachableInfoHBox.managedProperty().bind(unreachableInfoHBox.visibleProperty());
        unreachableInfoHBox.disableProperty().bind(unreachableInfoHBox.visibleProperty().not());

        updateInProgressHBox.managedProperty().bind(updateInProgressHBox.visibleProperty());
        updateInProgressHBox.disableProperty().bind(updateInProgressHBox.visibleProperty().not());

        deviceWarningHBox.managedProperty().bind(deviceWarningHBox.visibleProperty());
        deviceWarningHBox.disableProperty().bind(deviceWarningHBox.visibleProperty().not());

        // Install tooltips.
        Tooltip.install(identifyMeHBox, new Tooltip("Identify device"));
        Tooltip.install(unsupportedHBox, new Tooltip("Device is not supported by current version of LDU2."));
        Tooltip.install(authenticationRequiredHBox, new Tooltip("Authentication required"));
        Tooltip.install(changeIpHBox, new Tooltip("Change device's IP settings"));
        Tooltip.install(unreachableInfoHBox, new Tooltip("Device is unreachable"));
        Tooltip.install(updateInProgressHBox, new Tooltip("Device's IO ports are currently being updated"));

        // Enter and Space toggle selection; every key, including those, is then forwarded on the
        // bus with its shift state, and all keys except Escape are consumed so that Escape alone
        // can reach handlers above the row.
        deviceListItemBonjour.setOnKeyPressed(event -> {
            if (event.getCode().equals(KeyCode.ENTER) || event.getCode().equals(KeyCode.SPACE)) {
                event.consume();
                setSelected(!isSelected);
            }

            GuiEventBus.post(new KeyPressedOnDeviceListItemEvent(event.getCode(), event.isShiftDown(), this));

            if (!event.getCode().equals(KeyCode.ESCAPE)) {
                event.consume();
            }
        });
        // The tooltip is rebuilt on each mouse entry so its text shows the model's readiness
        // reason at that moment rather than the one when initialize ran.
        unreachableInfoHBox.setOnMouseEntered(event -> {
            Tooltip.install(unreachableInfoHBox,
                    new Tooltip("Device cannot be updated. Reason: " + deviceListItemModel.getDeviceUpdateReadiness().getReason()));

            event.consume();
        });
    }

    public void closeViewer() {
        if (viewer != null) {
            viewer.hide();
        }
    }

    /**
     * Runs on the FX thread because it touches the scene; the viewer is built only if none exists
     * yet, and on IOException it stays null so showDetailedLog tries again later.
     */
    private void initializeUpdateConsoleViewer(String idString) {
        Platform.runLater(() -> {
            setLogButtonVisible(true);
            try {
                if (viewer == null) {
                    viewer = new UpdateConsoleViewer(detailedLogButton.getScene().getWindow(), idString);
                }
            } catch (IOException e) {
                logger.error("IOException occurred while creating UpdateConsoleViewer object", e);
            }
        });
    }

    public void unregisterFromEventBus() {
        GuiEventBus.unregister(this);
    }

    public void setListItemId(String text) {
        Platform.runLater(() -> listItemId.setText(text));
    }

    public DeviceListItemModel getDeviceListItemModel() {
        return deviceListItemModel;
    }

    /**
     * Must be called before anything that reads the model, including updateGui, setSelected and
     * the event handlers.
     */
    public void setDeviceListItemModelBonjour(DeviceListItemModel deviceListItemModel) {
        this.deviceListItemModel = deviceListItemModel;
    }

    /**
     * Each of these two setters redraws the whole row, so the version label ids follow the new
     * flag.
     */
    public void setFirmwareUpdateRecommended(boolean firmwareUpdateRecommended) {
        this.firmwareUpdateRecommended = firmwareUpdateRecommended;
        updateGui();
    }

    public void setPackageUpdateRecommended(boolean packageUpdateRecommended) {
        this.packageUpdateRecommended = packageUpdateRecommended;
        updateGui();
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * A request is dropped when the device is not updatable, the row is logically hidden, or the
     * value is unchanged, so repeated requests post no duplicate event. Example: a select-all with
     * true reaching an already selected row posts nothing and skips the redraw.
     */
    private void setSelected(boolean selected) {
        if (deviceListItemModel.getDeviceUpdateReadiness().isUpdatable() && isVisible && selected != isSelected) {
            isSelected = selected;
            GuiEventBus.post(new SelectDeviceListItemEvent(this, selected));
            updateGui();
        }
    }

    /**
     * Unlike selection, marking a favorite does not require the device to be updatable, only that
     * the row is logically visible.
     */
    public void setFavorite(boolean selected) {
        if (isVisible && selected != isFavorite) {
            isFavorite = selected;
            GuiEventBus.post(new SetFavoriteDeviceListItemEvent(this, selected));
            updateGui();
        }
    }

    public void setFilteredOut(boolean filteredOut) {
        this.filteredOut = filteredOut;
    }

    public boolean isFilteredOut() {
        return filteredOut;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }

    /**
     * Changes only the node; the isVisible flag that gates selection is set through setVisible or
     * setVisibleAndManaged.
     */
    public void setVisibility(boolean visibility) {
        deviceListItemBonjour.setVisible(visibility);
        deviceListItemBonjour.setManaged(visibility);
    }

    public InetAddress getSourceAddress() {
        return deviceListItemModel.getSourceAddress();
    }

    /**
     * Only the logical flag changes here; hiding a selected row also clears the selection and
     * posts a deselect event so listeners drop it, but no redraw is queued.
     */
    public void setVisibleAndManaged(boolean isVisible) {
        this.isVisible = isVisible;
        if (!isVisible && isSelected) {
            isSelected = false;
            GuiEventBus.post(new SelectDeviceListItemEvent(this, false));
        }
    }

    public Node getGui() {
        return deviceListItemBonjour;
    }

    /**
     * Drops the last character of the label text and parses the rest, e.g. "7." gives 7. Empty or
     * non-numeric text throws, and since setListItemId applies its text later on the FX thread, a
     * read right after it may see the old text.
     */
    public int getListItemId() {
        return Integer.parseInt(listItemId.getText().substring(0, listItemId.getText().length() - 1));
    }

    public String getSerialNumber() {
        return deviceListItemModel.getSerialNumber();
    }

    /**
     * Makes the information box ignore the mouse instead of disabling it, so its look stays
     * unchanged.
     */
    public void setDisable(boolean state) {
        Platform.runLater(() -> deviceInformationHBox.setMouseTransparent(state));
    }

    @Subscribe
    public void selected(SelectAllDeviceListItemsEvent selectAllDeviceListItemsEvent) {
        setSelected(selectAllDeviceListItemsEvent.isSelected());
    }

    @FXML
    public void checkBoxClicked(MouseEvent event) {
        setSelected(!isSelected);
        // Focus moves to the row so the key handler from initialize receives following Enter or
        // Space presses.
        deviceListItemBonjour.requestFocus();
    }

    @FXML
    public void favoriteClicked(MouseEvent event) {
        setFavorite(!isFavorite);
    }

    /**
     * Hover always shows the checked star; mouseExited restores the unchecked one only for a
     * non-favorite, so a favorite keeps its star.
     */
    @FXML
    public void mouseEntered(MouseEvent event) {
        favorite.setId("favoriteChecked");
    }

    @FXML
    public void mouseExited(MouseEvent event) {
        if (!isFavorite) {
            favorite.setId("favoriteUnchecked");
        }
    }

    /**
     * Rebuilds the whole row from the model and local flags on the FX thread; each CSS id below is
     * a pure function of that state, so calling it again is harmless.
     */
    public void updateGui() {
        Platform.runLater(() -> {
            productName.setText(deviceListItemModel.getProductName());
            // A null package version leaves whatever text the label already had.
            if (deviceListItemModel.getPackageVersionOnDevice() != null) {
                packageVersionOnDevice.setText(deviceListItemModel.getPackageVersionOnDevice());
            }
            ipAddress.setText(deviceListItemModel.getIpAddressAsString());
            serial.setText(deviceListItemModel.getSerialNumber());
            firmwareVersion.setText(deviceListItemModel.getFirmwareVersion());
            hardwareVersion.setText(deviceListItemModel.getHardwareVersion());
            deviceLabel.setText(deviceListItemModel.getDeviceLabel());
            bootloadIcon.setVisible(deviceListItemModel.getServiceType().isUpdateModeService());
            bootloadText.setVisible(deviceListItemModel.getServiceType().isUpdateModeService());

            // Unreachability wins over selection: a row that is not updatable gets the unreachable
            // id even if isSelected is true.
            if (!deviceListItemModel.getDeviceUpdateReadiness().isUpdatable()) {
                deviceListItemBonjour.setId("deviceListItemUnreachable");
            } else if (isSelected) {
                deviceListItemBonjour.setId("deviceListItemSelected");
            } else {
                deviceListItemBonjour.setId("deviceListItem");
            }

            if (isSelected) {
                checkBox.setImage(checkBoxChecked);
            } else {
                checkBox.setImage(checkBoxUnchecked);
            }

            if (isFavorite) {
                favorite.setId("favoriteChecked");
            } else {
                favorite.setId("favoriteUnchecked");
            }

            if (isSelected) {
                changeIpIco.setId("changeIpIcoBlack");
            } else {
                changeIpIco.setId("changeIpIcoGreen");
            }

            // Three outcomes per version label: no update recommended gives the plain id,
            // otherwise the id depends on selection, e.g. recommended and selected gives
            // "firmwareVersionSelectedNeedsUpdate".
            if (firmwareUpdateRecommended) {
                if (isSelected) {
                    firmwareVersion.setId("firmwareVersionSelectedNeedsUpdate");
                } else {
                    firmwareVersion.setId("firmwareVersionNeedsUpdate");
                }
            } else {
                firmwareVersion.setId("firmwareVersion");
            }

            if (packageUpdateRecommended) {
                if (isSelected) {
                    packageVersionOnDevice.setId("packageVersionOnDeviceSelectedNeedsUpdate");
                } else {
                    packageVersionOnDevice.setId("packageVersionOnDeviceNeedsUpdate");
                }
            } else {
                packageVersionOnDevice.setId("packageVersionOnDevice");
            }

            // An update in progress hides the unreachable box even when the device is not
            // updatable, so at most one of these two boxes shows.
            unreachableInfoHBox.setVisible(!deviceListItemModel.getDeviceUpdateReadiness().isUpdatable() && !deviceListItemModel.isUpdateInProgress());
            updateInProgressHBox.setVisible(deviceListItemModel.isUpdateInProgress());
            checkBox.setVisible(deviceListItemModel.getDeviceUpdateReadiness().isUpdatable());
            deviceWarningHBox.setVisible(deviceListItemModel.getDeviceWarning() != null);
            favorite.setVisible(deviceListItemModel.getDeviceUpdateReadiness().isUpdatable());
            // && binds tighter than ||, so the box shows for identify support on an updatable LW3
            // device, or for an LMDMP device that supports identification, which needs no
            // updatability; getLmdmpDevice is only called when isLmdmpSupported is true.
            identifyMeHBox.setVisible(deviceListItemModel.isIdentifyMeSupport() && deviceListItemModel.getDeviceUpdateReadiness().isUpdatable() && ServiceType.LW3.equals(deviceListItemModel.getServiceType()) || deviceListItemModel.isLmdmpSupported() && deviceListItemModel.getLmdmpDevice().isIdentificationSupported());
            unsupportedHBox.setVisible(!deviceListItemModel.isSupported());
            authenticationRequiredHBox.setVisible(deviceListItemModel.isAuthenticationRequired());

            // for Identify me hbox
            identifyMeHBoxController.setIpAddress(deviceListItemModel.getIpAddress().getHostAddress());
            identifyMeHBoxController.setPartNumber(deviceListItemModel.getPartNumber());
            identifyMeHBoxController.setMac(deviceListItemModel.getMacAddress());
            identifyMeHBoxController.setLmdmpSupported(deviceListItemModel.isLmdmpSupported());
            identifyMeHBoxController.setLmdmpDevice(deviceListItemModel.getLmdmpDevice());
            if (isSelected) {
                identifyMeHBoxController.setIcoCssId("identifyMeIcoBlack");
            } else {
                identifyMeHBoxController.setIcoCssId("identifyMeIcoGreen");
            }
            unsupportedHBoxController.setIcoCssId("unsupportedIcoOrange");
            authenticationRequiredHBoxController.setIcoCssId("authenticationRequiredIcoBlack");

            // Short-circuiting again keeps getLmdmpDevice from being called for devices without
            // LMDMP support.
            changeIpHBox.setVisible(deviceListItemModel.isRemoteIpSupport() || (deviceListItemModel.isLmdmpSupported() && deviceListItemModel.getLmdmpDevice().isNetworkConfigSupported()));

            // Rows that cannot be updated drop out of focus traversal, so the keyboard cannot
            // reach or select them.
            deviceListItemBonjour.setFocusTraversable(deviceListItemModel.getDeviceUpdateReadiness().isUpdatable());

            adjustDeviceWarningAppearance();
        });
    }

    /**
     * Switches to determinate progress: hides the indeterminate label and resets the id, which
     * also clears an earlier opaque or failed style.
     */
    public void setProgress(double progress) {
        Platform.runLater(() -> {
            deviceUpdateProgressIndicator.setVisible(true);
            deviceUpdateProgressIndicator.setProgress(progress);
            deviceUpdateProgressIndicatorIndeterminateLabel.setVisible(false);
            deviceUpdateProgressIndicatorIndeterminateLabel.setManaged(false);
            deviceUpdateProgressIndicator.setId("deviceUpdateProgressIndicator");
        });
    }

    @Subscribe
    public void indeterminateProgress(IndeterminateProgressEvent indeterminateProgressEvent) {
        Platform.runLater(() -> {
            // Every row receives every progress event, so this id comparison is what ties the
            // event to this device.
            if (indeterminateProgressEvent.getCheckpoint().getIdString().equals(deviceListItemModel.getIpAddress().getHostAddress())) {
                deviceUpdateProgressIndicator.setVisible(true);
                deviceUpdateProgressIndicatorIndeterminateLabel.setVisible(true);
                deviceUpdateProgressIndicatorIndeterminateLabel.setManaged(true);
                deviceUpdateProgressIndicator.setId("deviceUpdateProgressIndicatorOpaque");
            }
        });
    }

    /**
     * Leaves the indicator visible at its last progress with the failed style; the error label
     * stays until clearState hides it.
     */
    @Subscribe
    public synchronized void updateFailed(UpdateFailedEvent updateFailedEvent) {
        if (updateFailedEvent.getDeviceIp().equals(deviceListItemModel.getIpAddress().getHostAddress())) {
            deviceListItemModel.setUpgradeInProgress(false);
            setAbortButtonVisibleAndManaged(false);
            setLabelVisibleAndManaged(errorLabel, true);
            Platform.runLater(() -> {
                deviceUpdateProgressIndicator.setId("deviceUpdateProgressIndicatorFailed");
                deviceUpdateProgressIndicatorIndeterminateLabel.setVisible(false);
                deviceUpdateProgressIndicatorIndeterminateLabel.setManaged(false);
            });
        }
    }

    /**
     * Resets the row for a new run: hides both result labels, removes the indicator's style id,
     * and hides the indicator at zero progress.
     */
    public void clearState() {
        Platform.runLater(() -> {
            setLabelVisibleAndManaged(errorLabel, false);
            setLabelVisibleAndManaged(abortedLabel, false);
            deviceUpdateProgressIndicator.setId("");

            deviceUpdateProgressIndicator.setProgress(0);
            deviceUpdateProgressIndicator.setVisible(false);
        });
    }

    /**
     * The model flag is set first because abortUpdateProcess only posts a cancel while it is true.
     */
    public void startUpdatePressed() {
        deviceListItemModel.setUpgradeInProgress(true);
        setAbortButtonVisibleAndManaged(true);
        setLogButtonVisible(true);

        initializeUpdateConsoleViewer(deviceListItemModel.getIpAddressAsString());
    }

    /**
     * The dialog blocks in showAndWait, so this must run on the FX thread. A cancel is posted only
     * on YES and only if the update is still running, so an update that ends while the dialog is
     * open ignores the answer.
     */
    public void abortUpdateProcess(MouseEvent mouseEvent) {
        AlertPopup alertPopup = new AlertPopup(Alert.AlertType.WARNING,
                "Are you sure to abort the update process? (Not recommended.)",
                MainWindow.window,
                true,
                new ButtonType[]{ButtonType.YES, ButtonType.NO});
        alertPopup.setTitle("Confirm abort");
        alertPopup.setDefaultButton(ButtonType.NO);
        Optional<ButtonType> result = alertPopup.showAndWait();

        if (result.get() == ButtonType.YES) {
            if (deviceListItemModel.isUpgradeInProgress()) {
                GuiEventBus.post(new CancelButtonPressedEvent(deviceListItemModel.getIpAddress().getHostAddress()));
                // The aborting label stays shown until handleUpdateAbortion swaps it for the
                // aborted label.
                setLabelVisibleAndManaged(abortingLabel, true);
            }
        }
    }

    public void abortHoverIn() {
        abortImage.setId("abortImageHover");
        abortText.setId("abortTextHover");
    }

    public void abortHoverOut() {
        abortImage.setId("abortImage");
        abortText.setId("abortText");
    }

    public void showUpdateConsoleHoverIn() {
        logImage.setId("logImageHover");
        logText.setId("logTextHover");
    }

    public void showUpdateConsoleHoverOut() {
        logImage.setId("logImage");
        logText.setId("logText");
    }

    @Subscribe
    public void hideAbortButton(UpdateSuccessEvent updateSuccessEvent) {
        // This match ignores case, while the failure and abort handlers compare the address
        // exactly.
        if (updateSuccessEvent.getIdString().equalsIgnoreCase(deviceListItemModel.getIpAddress().getHostAddress())) {
            this.deviceListItemModel.setUpgradeInProgress(false);
            setAbortButtonVisibleAndManaged(false);
        }
    }

    /**
     * Only visibility and the enabled state change; the box's managed property is not touched.
     */
    private void setAbortButtonVisibleAndManaged(boolean state) {
        Platform.runLater(() -> {
            abortHBox.setVisible(state);
            abortHBox.setDisable(false);
        });
    }

    private void setLogButtonVisible(boolean state) {
        Platform.runLater(() -> {
            logHBox.setVisible(state);
            logHBox.setDisable(false);
        });
    }

    /**
     * Both properties move together, so a hidden label also gives up its layout space.
     */
    private void setLabelVisibleAndManaged(Label label, boolean state) {
        Platform.runLater(() -> {
            label.setManaged(state);
            label.setVisible(state);
        });
    }

    public void changeIpPressed(MouseEvent mouseEvent) {
        // Consuming the click keeps it from also reaching handlers on the row; the settings window
        // gets this row and is shown later on the FX thread.
        mouseEvent.consume();
        ChangeIpSettingsWindow changeIpSettingsWindow = new ChangeIpSettingsWindow(changeIpHBox.getScene().getWindow(),
                deviceListItemModel.getMacAddress(), this);
        Platform.runLater(changeIpSettingsWindow::showAndWait);
    }

    public void unreachableInfoPressed(MouseEvent mouseEvent) {
        mouseEvent.consume();
        String contentText;
        // The reason text is read from the model at click time, so it matches the current
        // readiness.
        if (!deviceListItemModel.isRemoteIpSupport() && !deviceListItemModel.isLmdmpSupported()) {
            contentText = "Device cannot be updated. " + deviceListItemModel.getDeviceUpdateReadiness().getReason();
        } else {
            contentText = "Device cannot be updated. " + deviceListItemModel.getDeviceUpdateReadiness().getReason();
        }

        Platform.runLater(() -> new AlertPopup(Alert.AlertType.WARNING,
                contentText,
                unreachableInfoHBox.getScene().getWindow(),
                new ButtonType[]{ButtonType.OK}).showAndWait());
    }

    public void updateInProgressPressed(MouseEvent mouseEvent) {
        mouseEvent.consume();
        String contentText = "Device's IO ports are being updated. This process can take up to tens of minutes.";
        Platform.runLater(() -> new AlertPopup(Alert.AlertType.WARNING,
                contentText,
                updateInProgressHBox.getScene().getWindow(),
                new ButtonType[]{ButtonType.OK}).showAndWait());
    }

    public void deviceWarningHBoxPressed(MouseEvent mouseEvent) {
        mouseEvent.consume();
        // Assumes a warning exists, which holds while updateGui keeps this box visible only for a
        // non-null warning.
        String contentText = deviceListItemModel.getDeviceWarning().getMessage();
        Platform.runLater(() -> new AlertPopup(Alert.AlertType.WARNING,
                contentText,
                deviceWarningHBox.getScene().getWindow(),
                new ButtonType[]{ButtonType.OK}).showAndWait());
    }

    /**
     * Same id match as updateFailed; besides ending the run it swaps the aborting label for the
     * aborted label and marks the indicator failed.
     */
    @Subscribe
    public void handleUpdateAbortion(UpdateAbortedEvent updateAbortedEvent) {
        if (updateAbortedEvent.getDeviceIp().equals(deviceListItemModel.getIpAddress().getHostAddress())) {
            deviceListItemModel.setUpgradeInProgress(false);
            setAbortButtonVisibleAndManaged(false);
            setLabelVisibleAndManaged(abortingLabel, false);
            setLabelVisibleAndManaged(abortedLabel, true);
            Platform.runLater(() -> {
                deviceUpdateProgressIndicator.setId("deviceUpdateProgressIndicatorFailed");
                deviceUpdateProgressIndicatorIndeterminateLabel.setVisible(false);
                deviceUpdateProgressIndicatorIndeterminateLabel.setManaged(false);
            });
        }
    }

    /**
     * Builds the viewer on first use if startUpdatePressed has not already done so, then shows and
     * focuses it on every click.
     */
    public void showDetailedLog(MouseEvent mouseEvent) {
        try {
            if (viewer == null) {
                viewer = new UpdateConsoleViewer(detailedLogButton.getScene().getWindow(), deviceListItemModel.getIpAddress().getHostAddress());
            }
            viewer.show();
            viewer.requestFocus();
        } catch (IOException e) {
            logger.error("IOException occurred while creating UpdateConsoleViewer object", e);
        }
    }

    public String getIdString() {
        return deviceListItemModel.getIpAddressAsString();
    }

    public String getPackageVersionOnDevice() {
        return deviceListItemModel.getPackageVersionOnDevice();
    }

    public int getPartNumber() {
        return deviceListItemModel.getPartNumber();
    }

    public String getFirmwareVersion() {
        return deviceListItemModel.getFirmwareVersion();
    }

    public String getDeviceLabel() {
        return deviceListItemModel.getDeviceLabel();
    }

    public String getProductName() {
        return deviceListItemModel.getProductName();
    }

    public String getHwVersion() {
        return deviceListItemModel.getHardwareVersion();
    }

    public String getBlueRiverDeviceID() {
        return deviceListItemModel.getDeviceId();
    }

    public String getStringRepresentation() {
        List<String> properties = new ArrayList<>();
        CollectionUtils.addIgnoreNull(properties, getProductName());
        CollectionUtils.addIgnoreNull(properties, getDeviceLabel());
        CollectionUtils.addIgnoreNull(properties, getIdString());
        CollectionUtils.addIgnoreNull(properties, getFirmwareVersion());
        CollectionUtils.addIgnoreNull(properties, getPackageVersionOnDevice());
        CollectionUtils.addIgnoreNull(properties, getSerialNumber());
        CollectionUtils.addIgnoreNull(properties, getHwVersion());
        StringBuilder sb = new StringBuilder();

        for (String s : properties) {
            sb.append(s.toLowerCase()).append(" ");
        }

        return sb.toString();
    }

    /**
     * Runs inside updateGui's queued block, so on the FX thread; with no warning it does nothing
     * and leaves the old icon and tooltip on the box, which updateGui hides.
     */
    private void adjustDeviceWarningAppearance() {
        DeviceWarning deviceWarning = deviceListItemModel.getDeviceWarning();
        if (deviceWarning != null) {
            Tooltip.install(deviceWarningHBox, new Tooltip(deviceListItemModel.getDeviceWarning().getMessage()));
            Image image;
            // The icon follows the level: HIGH red, MEDIUM orange, any other level green.
            if (deviceWarning.getLevel().equals(DeviceWarning.Level.HIGH)) {
                image = new Image(DeviceListItem.class.getResource("/ico/exclamation_circle_red.png").toString());
            } else if (deviceWarning.getLevel().equals(DeviceWarning.Level.MEDIUM)) {
                image = new Image(DeviceListItem.class.getResource("/ico/exclamation_circle_orange.png").toString());
            } else {
                image = new Image(DeviceListItem.class.getResource("/ico/exclamation_circle_green.png").toString());
            }

            // The icon view is found by its id in the box's subtree instead of being injected as a
            // field.
            ImageView deviceWarningIco = (ImageView) deviceWarningHBox.lookup("#deviceWarningIco");
            deviceWarningIco.setImage(image);
        }
    }
}
