/*
 * Controller for the main window: it wires keyboard, focus and text listeners on its FXML
 * controls, then reacts to events from GuiEventBus to drive device discovery, package loading and
 * firmware updates. A search clears the list and counters, starts Bonjour and BlueRiver discovery
 * on their own threads, and a 50-second timer later posts DiscoveryDoneEvent to unlock the
 * controls. Opening a package and selecting devices together enable the start button; starting an
 * update submits one ScriptExecution per selected device to a fixed thread pool and locks the GUI
 * until AllScriptDoneEvent arrives. The chosen network interface is kept in networkFilter and
 * applied to the next Bonjour search, and manual devices are added by IP or host name on a
 * background thread.
 */
package quasalor.ldu2.gui.controller;

import com.google.common.eventbus.Subscribe;

import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.css.PseudoClass;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;
import javafx.util.Duration;

import quasalor.ldu2.cli.ProgressIndicator;
import quasalor.ldu2.devicediscovery.bluerivercontrolserver.DeviceDiscoveryBlueRiver;
import quasalor.ldu2.devicediscovery.bonjour.DeviceDiscoveryBonjour;
import quasalor.ldu2.devicediscovery.manualip.PartNumberDiscovery;
import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.gui.AppStateHandler;
import quasalor.ldu2.gui.component.AlertPopup;
import quasalor.ldu2.gui.controller.SortAndFilterDeviceList.NetworkInterfaceCell;
import quasalor.ldu2.gui.event.AllScriptDoneEvent;
import quasalor.ldu2.gui.event.DeviceListFocusMovedEvent;
import quasalor.ldu2.gui.event.DeviceListStatisticsEvent;
import quasalor.ldu2.gui.event.DeviceUpdatesStartedEvent;
import quasalor.ldu2.gui.event.DisableGuiItemsEvent;
import quasalor.ldu2.gui.event.DiscoveredDeviceBuiltEvent;
import quasalor.ldu2.gui.event.DiscoveryDoneEvent;
import quasalor.ldu2.gui.event.DiscoveryStartedEvent;
import quasalor.ldu2.gui.event.FocusLeftDeviceListEvent;
import quasalor.ldu2.gui.event.GuiEventBus;
import quasalor.ldu2.gui.event.KeyPressedOnDeviceListItemEvent;
import quasalor.ldu2.gui.event.NetworkInterfaceChangedEvent;
import quasalor.ldu2.gui.event.NewDiscoveryNeededEvent;
import quasalor.ldu2.gui.event.PackageClosedEvent;
import quasalor.ldu2.gui.event.PackageLoadingDoneEvent;
import quasalor.ldu2.gui.event.PackageLoadingStartedEvent;
import quasalor.ldu2.gui.event.PackageOpenedEvent;
import quasalor.ldu2.gui.event.ScriptParamsValidationStateChangedEvent;
import quasalor.ldu2.gui.event.SelectedDevicesCountChangedEvent;
import quasalor.ldu2.gui.model.PopupResultStore;
import quasalor.ldu2.lfp.PackageFile;
import quasalor.ldu2.lfp.exception.PackageXmlException;
import quasalor.ldu2.lmdmp.service.LmdmpReceiverService;
import quasalor.ldu2.script.upgradescript.ScriptExecution;

import org.apache.commons.validator.routines.InetAddressValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainWindow implements Initializable {

    /**
     * Owner window for every alert popup and the ownerWindow value handed to each ScriptExecution;
     * it is static and is not assigned in this class.
     */
    public static Window window;
    private static final Logger logger = LoggerFactory.getLogger(MainWindow.class);
    @FXML public VBox deviceListPlaceholder;
    @FXML private ImageView closePackageButtonImageView;
    @FXML private StackPane overallProgressBarStackPane;
    @FXML private HBox packageVersionHBox;
    @FXML private Label packageVersionLiteral;
    @FXML private Label packageVersion;
    @FXML private PopupProgress popupProgressController;
    @FXML private VBox deviceList;
    @FXML private Button searchDevicesButton;
    @FXML private ComboBox networkInterfaceComboBox;
    @FXML private StackPane mainStackPane;
    @FXML private StackPane opaqueBackground;
    @FXML private Label packagePathLabel;
    @FXML private Button selectPackageButton;
    @FXML private VBox mainVBox;
    @FXML private HBox selectPackageHBox;
    @FXML private Button parametersButton;
    @FXML private ProgressBar overallProgressBar;
    @FXML private Button startUpdateButton;
    @FXML private ScrollPane deviceListScrollPane;
    @FXML private VBox deviceListVBox;
    @FXML private DeviceList deviceListController;
    @FXML private OverallProgressBar overallProgressBarController;
    @FXML private OverallProgressBar overallProgressBarStackPaneController;
    @FXML private DeviceListToolbar deviceListToolbarController;
    @FXML public Label manualIpLabel;
    @FXML public Label hostNameLabel;
    @FXML private Button manualIPButton;
    @FXML private TextField manualIPTextField;
    @FXML private TextField hostNameTextField;
    @FXML private ImageView packageReleaseNotesIconImageView;
    @FXML private Image packageReleaseNotesIconImage;
    @FXML private Image packageReleaseNotesIconImageHover;
    @FXML private Label emptyListLabel1;
    @FXML private Label emptyListLabel2;

    /**
     * Radio icons for the interface drop-down: the checked one marks the button cell and any list
     * cell whose stat flag is set, the unchecked one the other list cells.
     */
    private final Image radioButtonChecked = new Image(DeviceListToolbar.class.getResourceAsStream("/ico/radioSelected.png"));
    private final Image radioButtonUnchecked = new Image(DeviceListToolbar.class.getResourceAsStream("/ico/radio.png"));

    /**
     * Backing list of the interface combo box; index 0 is always the "All Network Interfaces"
     * entry, whose null local address stands for no filter.
     */
    private final ObservableList <NetworkInterfaceCell> networkInterfaceOptions = FXCollections.observableArrayList();
    private final DeviceDiscoveryBonjour deviceDiscoveryBonjour = new DeviceDiscoveryBonjour();
    private final DeviceDiscoveryBlueRiver deviceDiscoveryBlueRiver = new DeviceDiscoveryBlueRiver();
    /**
     * Script parameters merged from each successful validation event; entries are added or
     * overwritten but never removed here, and startUpdate copies them for every run.
     */
    private final HashMap<String, String> savedScriptParams = new HashMap<>();

    /**
     * Pool that runs the update scripts; its size caps how many devices are updated at once.
     * Created in initialize.
     */
    private ExecutorService executorService;
    private PackageFile packageFile;
    /**
     * Count of distinct serial numbers seen since the last search, shown in the progress popup
     * text.
     */
    private int devicesFound;
    /**
     * Number of list items currently visible; the listener set up in
     * startDeviceListPlaceholderManager swaps the list and the placeholder when it reaches or
     * leaves zero.
     */
    private IntegerProperty devicesVisible;
    /**
     * Serials already counted in the current search, so a device reported more than once raises
     * devicesFound only once.
     */
    private final HashSet <String> uniqueSerials = new HashSet<>();
    private int selectedDevicesCount;
    /**
     * Handler that consumes every key press; installed on the overlay while discovery or package
     * loading runs.
     */
    private EventHandler<KeyEvent> disableKeyboard;
    /**
     * Local addresses that Bonjour discovery is restricted to; null until the first interface
     * change and an empty list when "All Network Interfaces" is chosen, both of which give an
     * unfiltered search.
     */
    private ArrayList<InetAddress> networkFilter = null;
    /**
     * Whether the manual IP text is a valid address; the Enter handler of the IP field checks it,
     * so Enter on an invalid address does nothing.
     */
    private boolean validIp = true;
    /**
     * Ensures the selection listener is attached once, although setNetworkInterfaceOptions runs
     * every time the drop-down opens.
     */
    private boolean networkInterfaceListenerAdded = false;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Registers this controller so the @Subscribe methods below receive events posted on
        // GuiEventBus.
        GuiEventBus.register(this);

        PopupResultStore.getInstance();

        // Must run before any event can set devicesVisible, because the property is created inside
        // that method and is null until then.
        startDeviceListPlaceholderManager();

        // The concurrency limit comes from the maxUpdateCount system property, default 10; a
        // non-numeric value makes parseInt throw and a value of zero or less makes
        // newFixedThreadPool throw, either one failing initialization.
        final String maxUpdateCount = System.getProperty("maxUpdateCount");
        int maxPool= (maxUpdateCount == null) ? 10 : Integer.parseInt(maxUpdateCount);
        logger.trace("MAX_CONCURRENT_UPDATE_COUNT = "+ maxPool);
        executorService = Executors.newFixedThreadPool(maxPool);

        // Deferred to a later FX pulse; it fills only the "All Network Interfaces" entry, and the
        // real interface list is built when the drop-down is opened.
        Platform.runLater(this::initNetworkInterfaceOptions);

        packageVersionLiteral.setMinWidth(Double.NEGATIVE_INFINITY);
        packageVersion.setMinWidth(Double.NEGATIVE_INFINITY);

        // Enter or Space on the start button calls startUpdate directly; Right is consumed so it
        // cannot move focus away from the button.
        startUpdateButton.setOnKeyPressed(event -> {
            if (event.getCode().equals(KeyCode.ENTER) || event.getCode().equals(KeyCode.SPACE)) {
                event.consume();
                startUpdate(null);
            }
            if (event.getCode().equals(KeyCode.RIGHT)) {
                event.consume();
            }
        });

        // Same keyboard activation for the search button.
        searchDevicesButton.setOnKeyPressed(event -> {
            if (event.getCode().equals(KeyCode.ENTER) || event.getCode().equals(KeyCode.SPACE)) {
                event.consume();
                searchDevicesButtonPressed(null);
            }
        });

        // Added with addEventHandler so it runs alongside the setOnKeyPressed handler below
        // instead of replacing it; Right is swallowed only while the start button is disabled.
        networkInterfaceComboBox.addEventHandler(KeyEvent.KEY_PRESSED, event -> {
            if (event.getCode().equals(KeyCode.RIGHT) && startUpdateButton.isDisabled()) {
                event.consume();
            }
        });

        // Enter or Space rebuilds the interface list before opening the popup, so the options
        // match the interfaces live at that moment.
        networkInterfaceComboBox.setOnKeyPressed((EventHandler<KeyEvent>) event -> {
            if (event.getCode().equals(KeyCode.ENTER) || event.getCode().equals(KeyCode.SPACE)) {
                event.consume();
                setNetworkInterfaceOptions();
                networkInterfaceComboBox.show();
            }
        });
        // Opening by mouse also rebuilds the list; when opened by keyboard, this runs a second
        // time after the handler above.
        networkInterfaceComboBox.showingProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                setNetworkInterfaceOptions();
            }
        });

        // Escape reaching the main box asks for confirmation and exits on OK.
        mainVBox.setOnKeyPressed(event -> {
            if (event.getCode().equals(KeyCode.ESCAPE)) {
                event.consume();
                initiateShutDown();
            }
        });

        // The manual add button starts disabled until one of the two fields holds usable text.
        manualIPButton.setDisable(true);

        // Enter in the IP field adds the device only while the text is a valid address; the
        // host-name field below only needs non-empty text.
        manualIPTextField.setOnKeyPressed(event -> {
            if ((event.getCode() == KeyCode.ENTER) && validIp) {
                manualIPButtonPressed(null);
            }
        });

        hostNameTextField.setOnKeyPressed(event -> {
            if ((event.getCode() == KeyCode.ENTER) && !hostNameTextField.getText().isEmpty()) {
                manualIPButtonPressed(null);
            }
        });

        manualIPTextField.textProperty().addListener((observable, oldValue, newValue) -> {
            if (!newValue.isEmpty()) {
                hostNameTextField.setText("");
            }
            validIp = InetAddressValidator.getInstance().isValid(newValue);
            manualIPButton.setDisable(!validIp);
            manualIPTextField.pseudoClassStateChanged(PseudoClass.getPseudoClass("validIp"), validIp);
        });

        // Non-blank host text enables the button and clears the IP field; with the listener above,
        // at most one of the two fields holds non-blank text.
        hostNameTextField.textProperty().addListener((observable, oldValue, newValue) -> {
            manualIPButton.setDisable(newValue.isBlank());
            if (!newValue.isBlank()) {
                manualIPTextField.setText("");
            }
        });

        // The two labels and fields are styled as one group: focusing either field marks all of
        // them focused, and the mark is removed only when neither field has focus.
        manualIPTextField.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                manualIpLabel.pseudoClassStateChanged(PseudoClass.getPseudoClass("focused"), true);
                hostNameLabel.pseudoClassStateChanged(PseudoClass.getPseudoClass("focused"), true);
                hostNameTextField.pseudoClassStateChanged(PseudoClass.getPseudoClass("focused"), true);
            } else if (! hostNameTextField.focusedProperty().get()) {
                manualIpLabel.pseudoClassStateChanged(PseudoClass.getPseudoClass("focused"), false);
                hostNameLabel.pseudoClassStateChanged(PseudoClass.getPseudoClass("focused"), false);
                hostNameTextField.pseudoClassStateChanged(PseudoClass.getPseudoClass("focused"), false);
            }

        });

        // Mirror of the listener above for the host-name field.
        hostNameTextField.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                manualIpLabel.pseudoClassStateChanged(PseudoClass.getPseudoClass("focused"), true);
                hostNameLabel.pseudoClassStateChanged(PseudoClass.getPseudoClass("focused"), true);
                manualIPTextField.pseudoClassStateChanged(PseudoClass.getPseudoClass("focused"), true);
            } else if (! manualIPTextField.focusedProperty().get()) {
                manualIpLabel.pseudoClassStateChanged(PseudoClass.getPseudoClass("focused"), false);
                hostNameLabel.pseudoClassStateChanged(PseudoClass.getPseudoClass("focused"), false);
                manualIPTextField.pseudoClassStateChanged(PseudoClass.getPseudoClass("focused"), false);
            }
        });

        // Swaps to the hover image while the pointer is over the release notes icon.
        packageReleaseNotesIconImageView.setImage(packageReleaseNotesIconImage);
        packageReleaseNotesIconImageView.setOnMouseEntered(event -> packageReleaseNotesIconImageView.setImage(packageReleaseNotesIconImageHover));
        packageReleaseNotesIconImageView.setOnMouseExited(event -> packageReleaseNotesIconImageView.setImage(packageReleaseNotesIconImage));

        Tooltip packageReleaseNotesTooltip = new Tooltip("Show release notes");
        packageReleaseNotesTooltip.setShowDelay(Duration.millis(100));
        Tooltip.install(packageReleaseNotesIconImageView, packageReleaseNotesTooltip);

        // Assigned here and installed on the overlay by disableKeyboardEvents.
        disableKeyboard = KeyEvent::consume;
    }


    /**
     * Initial single-entry list, selected and marked checked; setNetworkInterfaceOptions later
     * replaces it with the full list.
     */
    private void initNetworkInterfaceOptions() {
        networkInterfaceOptions.clear();
        networkInterfaceOptions.add(new NetworkInterfaceCell("All Network Interfaces", null, true));
        networkInterfaceComboBox.setItems(networkInterfaceOptions);
        networkInterfaceComboBox.getSelectionModel().select(0);
        // The button cell shows the checked radio image next to the selected entry's name.
        networkInterfaceComboBox.setButtonCell(new ListCell<NetworkInterfaceCell>() {
            @Override
            protected void updateItem(NetworkInterfaceCell item, boolean empty) {
                super.updateItem(item, empty);
                if (empty) {
                    setGraphic(null);
                    setText(null);
                } else {
                    setGraphic(new ImageView(radioButtonChecked));
                    setText(item.getName());
                }
            }
        });
    }

    /**
     * Rebuilds the interface list: remembers the current selection, recreates "All Network
     * Interfaces" plus one entry per IPv4 address of each interface from
     * DeviceDiscoveryBonjour.getLivePhysicalInterfaces, then reselects the entry equal to the old
     * one. Example: if the old selection has no equal cell in the new list, indexOf returns -1 and
     * index 0 is chosen. A SocketException is printed and the method returns before reselecting.
     */
    private void setNetworkInterfaceOptions() {
        try {
            NetworkInterfaceCell selected = null;
            // Read before clearing, because the old cell object is needed to find the matching
            // entry in the rebuilt list.
            if (networkInterfaceComboBox.getSelectionModel().getSelectedIndex() >= 0) {
                selected = networkInterfaceOptions.get(networkInterfaceComboBox.getSelectionModel().getSelectedIndex());
            }
            networkInterfaceOptions.clear();
            networkInterfaceOptions.add(new NetworkInterfaceCell("All Network Interfaces", null, false));
            if(networkInterfaceOptions.size() == 0){
                return;
            }
            for (NetworkInterface networkInterface : DeviceDiscoveryBonjour.getLivePhysicalInterfaces(NetworkInterface.getNetworkInterfaces())) {
                List<InterfaceAddress> addresses = networkInterface.getInterfaceAddresses();
                for (InterfaceAddress address : addresses) {
                    // Only IPv4 addresses get an entry; IPv6 addresses of the same interface are
                    // skipped. The label is the address followed by the interface display name in
                    // parentheses.
                    if (address.getAddress() instanceof Inet4Address) {
                        NetworkInterfaceCell cell =
                                new NetworkInterfaceCell(address.getAddress().getHostAddress() + " (" +
                                        networkInterface.getDisplayName() + ")", address.getAddress(), false);
                        networkInterfaceOptions.add(cell);
                    }
                }
            }
            int pos = networkInterfaceOptions.indexOf(selected);
            int selectedIndex = (pos == -1) ? 0 : pos;

            networkInterfaceComboBox.setItems(networkInterfaceOptions);
            // The stat flag drives the radio image in the cell factory below; all new cells start
            // unchecked, so only the reselected one shows as checked.
            networkInterfaceOptions.get(selectedIndex).setStat(true);
            networkInterfaceComboBox.getSelectionModel().select(selectedIndex);
            networkInterfaceComboBox.setButtonCell(new ListCell<NetworkInterfaceCell>() {
                @Override
                protected void updateItem(NetworkInterfaceCell item, boolean empty) {
                    super.updateItem(item, empty);
                    if (empty) {
                        setGraphic(null);
                        setText(null);
                    } else {
                        setGraphic(new ImageView(radioButtonChecked));
                        setText(item.getName());
                    }
                }
            });

            // List cells show a checked or unchecked radio image according to each cell's stat
            // flag.
            networkInterfaceComboBox.setCellFactory(param -> new ListCell<NetworkInterfaceCell>() {
                @Override
                protected void updateItem(NetworkInterfaceCell item, boolean empty) {
                    super.updateItem(item, empty);

                    if (empty || item == null) {
                        setText(null);
                    } else {
                        setText(item.getName());
                        setGraphic(item.getStat() ? new ImageView(radioButtonChecked) : new ImageView(radioButtonUnchecked));
                    }
                }
            });

            // The listener keeps the stat flags in step with the selection and publishes the
            // chosen address.
            if (!networkInterfaceListenerAdded) {
                networkInterfaceListenerAdded = true;
                networkInterfaceComboBox.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
                    if(networkInterfaceOptions.size() == 0){
                        return;
                    }
                    // Matching by name also reaches the corresponding cell in the current items
                    // when the old value is an object from an earlier list.
                    NetworkInterfaceCell oldCell = (NetworkInterfaceCell)oldValue;
                    for (int i = 0; i < networkInterfaceComboBox.getItems().size(); i++) {
                        if (oldCell != null && ((NetworkInterfaceCell)networkInterfaceComboBox.getItems().get(i)).getName().equals(oldCell.getName())) {
                            ((NetworkInterfaceCell)networkInterfaceComboBox.getItems().get(i)).setStat(false);
                        }
                    }
                    ((NetworkInterfaceCell)networkInterfaceComboBox.getItems().get(networkInterfaceComboBox.getSelectionModel().getSelectedIndex())).setStat(true);
                    // Null addresses are removed, so choosing "All Network Interfaces" posts an
                    // empty list, which initiateDeviceDiscovery treats as no filter; an interface
                    // entry posts a one-element list.
                    ArrayList<InetAddress> inetAddresses = new ArrayList<>();
                    inetAddresses.add(((NetworkInterfaceCell)networkInterfaceComboBox.getSelectionModel().selectedItemProperty().getValue()).getLocalAddress());
                    inetAddresses.removeIf(Objects::isNull);
                    GuiEventBus.post(new NetworkInterfaceChangedEvent(inetAddresses));
                    // Updating the button cell index on a later pulse makes it redraw for the new
                    // selection.
                    Platform.runLater(() ->{
                        networkInterfaceComboBox.
                                getButtonCell().updateIndex(networkInterfaceComboBox.getSelectionModel().getSelectedIndex());
                    });
                });
            }

        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tab from a device list item moves focus forward to the search button, or to the IP field
     * while the search button is disabled; Shift+Tab moves back to the package button.
     */
    @Subscribe
    private void focusSearchOrSelectPackageButton(KeyPressedOnDeviceListItemEvent keyPressedOnDeviceListItemEvent) {
        if (keyPressedOnDeviceListItemEvent.getKeyCode().equals(KeyCode.TAB)) {
            if (keyPressedOnDeviceListItemEvent.isShiftDown()) {
                selectPackageButton.requestFocus();
            } else {
                if(!searchDevicesButton.isDisabled()){
                    searchDevicesButton.requestFocus();
                }else {
                    manualIPTextField.requestFocus();
                }
            }
        }
    }

    /**
     * Scrolls by one item's share of the scroll range when the focused item is partly outside the
     * viewport. Example: viewport 400 high, spacing 10, items 90 high so 100 with spacing, 10
     * visible items; (400 - 10) / 100 = 3.9 items fit, so step = 1 / (10 - 3.9) ≈ 0.164 of the
     * Vvalue range.
     */
    @Subscribe
    private void scrollDeviceListScrollPaneToFollowFocusedItem(DeviceListFocusMovedEvent deviceListFocusMovedEvent) {
        // The viewport's minY is the negated scroll offset, so height - minY is the bottom edge of
        // the visible region in content coordinates and -minY its top edge.
        Bounds viewPortBounds = deviceListScrollPane.getViewportBounds();
        double focusedItemLayoutY = deviceListController.getFocusedDeviceListItem().getGui().getLayoutY();

        int total = deviceListController.getVisibleDeviceListItems().size();

        // spacing between items
        double spacing = deviceList.getSpacing();

        // height of one device item together with the spacing after it
        double deviceListItemHeight = deviceListController.getFocusedDeviceListItem().getGui().getBoundsInLocal().getHeight() + spacing;

        // scroll amount of one item: the whole scroll range divided by the number of items not fitting into the viewport
        double step = 1 / (total - ((viewPortBounds.getHeight() - spacing) / deviceListItemHeight));

        // down case
        if (viewPortBounds.getHeight() - viewPortBounds.getMinY() < focusedItemLayoutY + deviceListItemHeight) {
            // Example: unscrolled (minY 0), an item at layoutY 350 ends at 450, past the visible
            // bottom 400, so the view moves one step down.
            deviceListScrollPane.setVvalue(deviceListScrollPane.getVvalue() + step);
        }

        // up case
        if (((viewPortBounds.getMinY() * -1) > focusedItemLayoutY)) {
            // Example: scrolled so minY is -300, an item at layoutY 200 starts above the visible
            // top 300, so the view moves one step up.
            deviceListScrollPane.setVvalue(deviceListScrollPane.getVvalue() - step);
        }

    }

    /**
     * Feeds devicesVisible, whose listener swaps the list and the placeholder.
     */
    @Subscribe
    private void updateDeviceListVisibleCount(DeviceListStatisticsEvent deviceListStatisticsEvent) {
        devicesVisible.set(deviceListStatisticsEvent.getTotalVisible());
    }

    /**
     * Posting DiscoveryStartedEvent locks the search controls, hides the empty-list labels and
     * starts the 50-second timer that ends this search; the list and counters are then reset and
     * discovery begins.
     */
    @FXML
    private void searchDevicesButtonPressed(ActionEvent actionEvent) {
        GuiEventBus.post(new DiscoveryStartedEvent(false));

        // Started on a separate thread, so this handler goes on without waiting for start to
        // return.
        new Thread(() -> LmdmpReceiverService.getInstance().start()).start();
        deviceListController.clearDeviceList();
        Platform.runLater(() -> overallProgressBarStackPaneController.setProgress(0.0));
        overallProgressBarStackPane.setVisible(false);
        // Setting devicesVisible to 0 makes its listener show the placeholder; uniqueSerials is
        // cleared so every device counts again in the new search.
        devicesFound = 0;
        devicesVisible.set(0);
        uniqueSerials.clear();

        initiateDeviceDiscovery();
    }

    /**
     * Both discovery mechanisms start on separate named threads and run concurrently; this method
     * returns at once.
     */
    private void initiateDeviceDiscovery() {
        logger.debug("Device discovery started");

        Thread bonjourDiscoveryInitiatorThread = new Thread(() -> {
            // A null or empty filter means Bonjour searches on every interface.
            if (networkFilter != null && networkFilter.size() != 0) {
                deviceDiscoveryBonjour.start(networkFilter);
            } else {
                deviceDiscoveryBonjour.start();
            }
        });

        bonjourDiscoveryInitiatorThread.setName("bonjour-discovery-initiator-thread");
        bonjourDiscoveryInitiatorThread.start();

        Thread blueRiverDiscoveryInitiatorThread = new Thread(deviceDiscoveryBlueRiver::start);
        blueRiverDiscoveryInitiatorThread.setName("blueriver-device-discovery-initiator-thread");
        blueRiverDiscoveryInitiatorThread.start();

    }

    /**
     * Only stored; the filter takes effect at the next search, not in one already running.
     */
    @Subscribe
    public void changeNetworkInterface(NetworkInterfaceChangedEvent networkInterfaceChangedEvent) {
        networkFilter = networkInterfaceChangedEvent.getLocalAddresses();
    }

    /**
     * Public entry that runs the same steps as pressing the search button.
     */
    public void searchDeviceList() {
        searchDevicesButtonPressed(null);
    }


    /**
     * Any request for a new discovery repeats the full search, including clearing the current
     * list.
     */
    @Subscribe
    public void initiateNewDiscoveryOnEvent(NewDiscoveryNeededEvent remoteIpEvent) {
        searchDeviceList();
    }

    /**
     * Increase device found device number only if device's serial number is new.
     */
    @Subscribe
    public void increaseDevicesFoundNumber(DiscoveredDeviceBuiltEvent discoveredDeviceBuiltEvent) {
        // add returns false for a serial already in the set. Example: serials A, B, A arriving in
        // turn give counts 1, 2, 2; the increment and text update run on the FX thread.
        if (uniqueSerials.add(discoveredDeviceBuiltEvent.getDevice().getSerialNumber())) {
            Platform.runLater(() -> {
                devicesFound++;
                popupProgressController.setText("Discovering devices\nDevices found: " + devicesFound);
            });
        }
    }

    /**
     * Locks keyboard, search button and interface combo, then schedules DiscoveryDoneEvent 50,000
     * ms later; the search is treated as done after this fixed time, whatever the discovery
     * threads are doing.
     */
    @Subscribe
    public void showDiscoveryInProgress(DiscoveryStartedEvent discoveryStartedEvent) {
        Platform.runLater(() -> {
            disableKeyboardEvents(true);
            searchDevicesButton.setDisable(true);
            networkInterfaceComboBox.setDisable(true);
        });

        // Each call creates its own Timer; cancelling it after its single run ends that timer's
        // thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                logger.debug("Device discovery has been completed.");
                GuiEventBus.post(new DiscoveryDoneEvent());
                timer.cancel();
            }
        }, 50_000);
    }

    /**
     * Only restores keyboard input; the search controls and empty-list labels are restored by the
     * other DiscoveryDoneEvent subscribers.
     */
    @Subscribe
    public void hideDiscoveryInProgressPopupMessage(DiscoveryDoneEvent discoveryDoneEvent) {
        Platform.runLater(()-> disableKeyboardEvents(false));
    }

    /**
     * Shows the dimmed overlay and the progress popup and blocks the keyboard until
     * PackageLoadingDoneEvent.
     */
    @Subscribe
    public void showPackageLoadingInProgressPopupMessage(PackageLoadingStartedEvent packageLoadingStartedEvent) {
        Platform.runLater(()-> {
            opaqueBackground.setVisible(true);
            disableKeyboardEvents(true);
            popupProgressController.setVisible(true);
            popupProgressController.setText("Loading package");
        });
    }

    @Subscribe
    public void hidePackageLoadingInProgressPopupMessage(PackageLoadingDoneEvent packageLoadingDoneEvent) {
        Platform.runLater(()-> {
            opaqueBackground.setVisible(false);
            disableKeyboardEvents(false);
            popupProgressController.setVisible(false);
        });
    }

    /**
     * Moving focus to the overlay makes key presses go to it, where disableKeyboard consumes them;
     * passing false removes the handler but leaves focus where it is.
     */
    private void disableKeyboardEvents(boolean disable) {
        if(disable) {
            opaqueBackground.requestFocus();
            opaqueBackground.setOnKeyPressed(disableKeyboard);
        }else {
            opaqueBackground.setOnKeyPressed(null);
        }
    }

    /**
     * While an update runs the controls stay disabled; setDisable(false) from enableGui re-enables
     * them once all scripts are done.
     */
    @Subscribe
    public void enableSearchButtonAfterDevicesDiscoveryDone(DiscoveryDoneEvent discoveryDoneEvent) {
        if (AppStateHandler.getInstance().getAppState() != AppStateHandler.AppState.UPDATE_IN_PROGRESS) {
            Platform.runLater(()-> {
                searchDevicesButton.setDisable(false);
                networkInterfaceComboBox.setDisable(false);
            });
        }
    }

    /**
     * Stores the opened package, shows its path and short version and enables the parameters
     * button. If reading the version throws Ldu2Exception, packageFile is already set, so the
     * package stays loaded while an error popup is shown.
     */
    @Subscribe
    public void loadPackage(PackageOpenedEvent packageOpenedEvent) {
        try {
            packageFile = packageOpenedEvent.getPackageFile();
            packagePathLabel.setText(packageFile.getPackageFilePath());

            packageVersion.setText(packageFile.getPackageVersionArgument().getPackageVersionShortAsString());
            showPackageVersion(true);

            parametersButton.setDisable(false);
        } catch (Ldu2Exception e) {
            logger.error("Error during getting package version argument for showing it in the package file text field", e);
            Platform.runLater(() -> new AlertPopup(Alert.AlertType.ERROR, "Could not read the package version.",
                    window, ButtonType.OK).show());
        }
    }

    /**
     * Visibility and managed are changed together so hidden parts also give up their layout space;
     * the close icon only toggles visibility and keeps its place.
     */
    private void showPackageVersion(boolean visible) {
        packageVersion.setVisible(visible);
        packageVersion.setManaged(visible);
        packageVersionLiteral.setVisible(visible);
        packageVersionLiteral.setManaged(visible);
        packageVersionHBox.setVisible(visible);
        packageVersionHBox.setManaged(visible);
        closePackageButtonImageView.setVisible(visible);
    }

    /**
     * Re-enables the controls locked by startUpdate once every script has finished.
     */
    @Subscribe
    public void enableGui(AllScriptDoneEvent allScriptDoneEvent) {
        Platform.runLater(() -> setDisable(false));
    }

    /**
     * Only a successful validation merges parameters; failed ones leave the last good values in
     * place.
     */
    @Subscribe
    public void scriptParamsChanged(ScriptParamsValidationStateChangedEvent event) {
        if (event.getValidationState() == ScriptParamsValidationStateChangedEvent.ValidationState.SUCCESS) {
            savedScriptParams.putAll(event.getScriptParams());
        }
    }




    /**
     * Preconditions: a loaded package and at least one selected item; otherwise it returns without
     * any message. It then locks the GUI and submits one script per selected device.
     */
    public void startUpdate(ActionEvent actionEvent) {
        if (packageFile == null) {
            return;
        }

        // Called before the selection check, so it runs even when no device ends up selected.
        overallProgressBarStackPaneController.updateProgressBar();

        // filter device list satisfying the criteria of starting upgrades
        List<DeviceListItem> deviceListItems = deviceListController.getDeviceListItems();
        List<DeviceListItem> selectedDeviceListItems = new ArrayList<>();
        for (DeviceListItem deviceListItem : deviceListItems) {
            if (deviceListItem.isSelected()) {
                selectedDeviceListItems.add(deviceListItem);
            }
        }

        if(selectedDeviceListItems.size() == 0){
            return;
        }

        // common parameters
        Map<String, Object> commonParams;

        // script parameters
        Map<String, Object> scriptParams = new HashMap<>();

        // Copied into a fresh map that is shared by every script submitted in this run.
        if (savedScriptParams != null) {
            scriptParams.putAll(savedScriptParams);
        } else {
            new AlertPopup(Alert.AlertType.ERROR, "Cannot start update until there are missing or invalid script parameters.",
                    window, ButtonType.OK).showAndWait();
            return;
        }

        // Per-device progress output is enabled only when exactly one device is updated.
        ProgressIndicator.enabled = selectedDeviceListItems.size() == 1;

        // Announces the start, shows the overall progress bar and locks the GUI before any script
        // is submitted.
        GuiEventBus.post(new DeviceUpdatesStartedEvent());
        overallProgressBarStackPane.setVisible(true);
        setDisable(true);
        deviceListController.clearState();
        overallProgressBarStackPaneController.setNumberOfSelectedDevices(selectedDeviceListItems.size());

        // Each device gets its own map of common values and its own PackageFile opened from the
        // stored path. If one of the caught exceptions is thrown, the loop stops: scripts already
        // submitted keep running, and the GUI is unlocked only when none were. Example: three
        // selected, failure on the second, submittedCount is 1, so the GUI stays locked.
        int submittedCount = 0;
        try {
            for (DeviceListItem deviceListItem : selectedDeviceListItems) {
                commonParams = new HashMap<>();
                commonParams.put("isGui", true);
                commonParams.put("ownerWindow",window);
                commonParams.put("idString",deviceListItem.getIdString());
                commonParams.put("sourceAddress",deviceListItem.getSourceAddress());
                commonParams.put("packageFile", new PackageFile(packageFile.getPackageFilePath()));
                commonParams.put("blueRiverDeviceId", deviceListItem.getBlueRiverDeviceID());

                executorService.submit(new ScriptExecution(commonParams,scriptParams));
                submittedCount++;
                // Marked after submission, so only items that actually got a script show as
                // started.
                deviceListItem.startUpdatePressed();
            }
        } catch (PackageXmlException | IOException e) {
            logger.error("Error during opening package",e);
            if (submittedCount == 0) {
                setDisable(false);
            }
        }
    }

    /**
     * Locks or unlocks the toolbar, device list and main buttons, and posts DisableGuiItemsEvent
     * so disableGuiItems does the same for the manual add controls and the interface combo.
     */
    private void setDisable(boolean state){
        deviceListToolbarController.setDisable(state);
        deviceListController.setDisable(state);
        Node[] disabledList = {selectPackageButton, parametersButton, searchDevicesButton,startUpdateButton, closePackageButtonImageView};
        GuiEventBus.post(new DisableGuiItemsEvent(state));
        for(Node node: disabledList){
            node.setDisable(state);
        }

    }

    /**
     * Subscribes to the same event as loadPackage and enables this button whether or not the
     * version could be read.
     */
    @Subscribe
    public void enableParametersButton(PackageOpenedEvent packageOpenedEvent) {
        parametersButton.setDisable(false);
    }


    /**
     * The button needs a selection, a loaded package and no running update; the count is kept for
     * the package-opened check below.
     */
    @Subscribe
    public void enableStartUpdateButtonDeviceIsSelected(SelectedDevicesCountChangedEvent selectedDevicesCountChangedEvent) {
        selectedDevicesCount = selectedDevicesCountChangedEvent.getSelectedDevicesCount();
        startUpdateButton.setDisable((selectedDevicesCount <= 0) ||
                packageFile == null ||
                AppStateHandler.getInstance().getAppState() == AppStateHandler.AppState.UPDATE_IN_PROGRESS);
    }

    /**
     * Example: three selected devices give "START UPDATE (3)"; zero gives the plain label.
     */
    @Subscribe
    public void updateUpdateButtonText(SelectedDevicesCountChangedEvent selectedDevicesCountChangedEvent) {
        selectedDevicesCount = selectedDevicesCountChangedEvent.getSelectedDevicesCount();
        if (selectedDevicesCount > 0) {
            startUpdateButton.setText("START UPDATE (" + selectedDevicesCount + ")");
        } else {
            startUpdateButton.setText("START UPDATE");
        }
    }

    /**
     * packageFile is not tested here; only the saved selection count and the app state decide.
     */
    @Subscribe
    public void enableStartUpdateButtonWhenPackageOpened(PackageOpenedEvent packageOpenedEvent) {
        startUpdateButton.setDisable((selectedDevicesCount <= 0) ||
                AppStateHandler.getInstance().getAppState() == AppStateHandler.AppState.UPDATE_IN_PROGRESS);
    }

    /**
     * Leaving upwards goes to the package button; downwards goes to the search button, or to the
     * IP field while searching is disabled.
     */
    @Subscribe
    public void focusButton(FocusLeftDeviceListEvent focusLeftDeviceListEvent) {
        if (focusLeftDeviceListEvent.getFocusLeaveDirection() == FocusLeftDeviceListEvent.FocusLeaveDirection.UPWARDS) {
            selectPackageButton.requestFocus();
        } else {
            if(!searchDevicesButton.isDisabled()) {
                searchDevicesButton.requestFocus();
            }else  {
                manualIPTextField.requestFocus();
            }
        }
    }

    /**
     * Builds a warning dialog whose text depends on the app state; CLEAN and DIRTY switch it to an
     * information dialog with its icon refreshed. Returns true only when OK is pressed.
     */
    public boolean confirmShutdown() {
        AppStateHandler.getInstance().getAppState();
        AlertPopup alertPopup = new AlertPopup(Alert.AlertType.WARNING, "", window, ButtonType.OK, ButtonType.CANCEL);
        alertPopup.setTitle("Confirm exit");
        
        switch (AppStateHandler.getInstance().getAppState()) {
            
            case UPDATE_IN_PROGRESS:
                alertPopup.setContentText("Upgrade process(es) are currently running.\n\n" +
                        "Are you sure you want to terminate them and exit?");
                break;

            case UPDATE_FAILED:
                alertPopup.setContentText("There are failed upgrade process(es).\n\n" +
                        "Are you sure you want to exit?");
                break;

            case CLEAN:
            case DIRTY:
                alertPopup.setAlertType(Alert.AlertType.INFORMATION);
                alertPopup.updateIcon();
                alertPopup.setContentText("Are you sure you want to exit?");
                break;

        }
        Optional<ButtonType> result = alertPopup.showAndWait();
        return result.get() == ButtonType.OK;
    }

    /**
     * Exits the JVM with status 0 only after the user confirms.
     */
    private void initiateShutDown() {
        if (confirmShutdown()) {
            logger.debug("LDU2 is shutting down.");
            System.exit(0);
        }
    }

    /**
     * Clears the package and its shown details; the start button is disabled since startUpdate
     * needs a package, and PackageClosedEvent informs the other subscribers.
     */
    public void closePackageButtonClicked(MouseEvent mouseEvent) {
        showPackageVersion(false);
        packageFile = null;
        packagePathLabel.setText("No firmware package selected (*.lfp2)");
        parametersButton.setDisable(true);
        startUpdateButton.setDisable(true);
        GuiEventBus.post(new PackageClosedEvent());
    }

    /**
     * Creates devicesVisible and its listener. Only changes to or from zero swap the views: 0 to 4
     * shows the list, 4 to 0 shows the placeholder, 4 to 7 changes nothing. The swaps are queued
     * with runLater, so they run on the FX thread whichever thread changes the count.
     */
    private void startDeviceListPlaceholderManager() {
        devicesVisible = new SimpleIntegerProperty(0);
        devicesVisible.addListener((ov, devicesNumberOld, devicesNumberNew ) -> {
            if ( devicesNumberNew.intValue() == 0 ) {
                Platform.runLater(()-> {
                    deviceListVBox.setVisible(false);
                    deviceListVBox.setManaged(false);
                    deviceListPlaceholder.setManaged(true);
                    deviceListPlaceholder.setVisible(true);
                });
            } else if ( devicesNumberOld.intValue() == 0 ) {
                Platform.runLater(()-> {
                    deviceListVBox.setManaged(true);
                    deviceListVBox.setVisible(true);
                    deviceListPlaceholder.setVisible(false);
                    deviceListPlaceholder.setManaged(false);
                });
            }
        });
    }

    /**
     * Starts the receiver service on the calling thread, unlike the search, then looks up the
     * device in the background.
     */
    @FXML
    private void manualIPButtonPressed(ActionEvent actionEvent) {
        LmdmpReceiverService.getInstance().start();
        addDeviceManually();
    }

    /**
     * Runs on a named thread: the IP field is preferred, otherwise the host name is used. The name
     * is resolved with InetAddress.getByName and PartNumberDiscovery is started for it; an
     * unresolved name gives an "Unknown host" popup and any other exception a communication error
     * popup, both shown on the FX thread.
     */
    private void addDeviceManually() {
      
        Thread addDeviceManuallyThread = new Thread(() -> {
            PartNumberDiscovery partNumberDiscovery = null;

            String host = null;
            try {
                if (!manualIPTextField.getText().isBlank()){
                    host = manualIPTextField.getText();
                }else if (!hostNameTextField.getText().isBlank()) {
                    host = hostNameTextField.getText();
                }
                partNumberDiscovery = new PartNumberDiscovery(InetAddress.getByName(host), manualIPTextField.getScene().getWindow());
                partNumberDiscovery.start();

            } catch (UnknownHostException e) {
                logger.error("Unknown host (manually added device). Host: {}", host, e);
                String finalHost = host;
                Platform.runLater(()-> new AlertPopup(Alert.AlertType.ERROR, "Unknown host: " + finalHost, manualIPTextField.getScene().getWindow(),ButtonType.OK).show());
            } catch (Exception e) {
                String finalHost = host;
                Platform.runLater(() -> new AlertPopup(Alert.AlertType.ERROR, "Unable to communicate with the device: " + finalHost, manualIPTextField.getScene().getWindow(),ButtonType.OK).show());
            }

        });
        addDeviceManuallyThread.setName("add-device-manually-thread");
        addDeviceManuallyThread.start();
    }

    /**
     * Applies the same flag to every manual-add control and the interface combo.
     */
    @Subscribe
    public void disableGuiItems (DisableGuiItemsEvent event) {
        manualIPButton.setDisable(event.isDisabled());
        manualIPTextField.setDisable(event.isDisabled());
        manualIpLabel.setDisable(event.isDisabled());
        hostNameLabel.setDisable(event.isDisabled());
        hostNameTextField.setDisable(event.isDisabled());
        networkInterfaceComboBox.setDisable(event.isDisabled());
    }

    /**
     * The stream is closed when the try block ends, right after ReleasenoteWindow is constructed
     * and before the queued show runs. Failing to find or read the notes shows an error popup.
     */
    @FXML
    private void openReleaseNotes(){
        try (InputStream releaseNotesIs = findPackageReleaseNotes()) {
            ReleasenoteWindow rnWindow = new ReleasenoteWindow(window, releaseNotesIs);
            Platform.runLater(rnWindow::show);
        } catch (IOException e) {
            logger.warn("Could not load package release notes.", e);
            Platform.runLater(()-> new AlertPopup(Alert.AlertType.ERROR,"Could not load package's release notes.",
                    window, ButtonType.OK).showAndWait());
        }
    }

    /**
     * Find the package's release notes (an html entry whose name contains "release" and "note")
     * and load it into InputStream.
     * 
     * @return InputStream, newly created. Should be closed by caller.
     */
    private InputStream findPackageReleaseNotes() throws IOException {
        // Requires a loaded package, since packageFile is used directly. On success the zip stays
        // open and is closed together with the returned stream.
        ZipFile zipFile = new ZipFile(packageFile.getPackageFilePath());

        try {
            Enumeration zipEntries = zipFile.entries();

            ZipEntry zipEntry = null;
            boolean found = false;
            
            // The first entry in the zip's entry order whose lowercased name matches wins.
            // Example: "docs/Release_Notes.HTML" becomes "docs/release_notes.html" and matches;
            // "notes-release.html" does not, because "release" must come before "note".
            while(zipEntries.hasMoreElements()) {
                zipEntry = (ZipEntry) zipEntries.nextElement();
                String fileName = zipEntry.getName();
                fileName = fileName.toLowerCase();
                String releaseNotePattern = ".*release.*note.*\\.html.*";
                Pattern r = Pattern.compile(releaseNotePattern);
                Matcher m = r.matcher(fileName);
                if (m.find()) {
                    found = true;
                    break;
                }
            }

            if (found) {
                InputStream inputStream = zipFile.getInputStream(zipEntry);
                
                // Wrapper that delegates single-byte reads and, on close, closes both the entry
                // stream and the zip file.
                return new InputStream() {
                    @Override
                    public int read() throws IOException {
                      return inputStream.read();
                    }
                    

                    @Override
                    public void close() throws IOException {
                        inputStream.close();
                        zipFile.close();
                    }
                };
            }
            // Thrown inside the try, so the catch below also handles it: the zip is closed and the
            // exception is wrapped again with the same message.
            throw new IOException("Release notes not found.");

        } catch(IOException e) {
            // A failure while closing is attached as suppressed so the original cause is kept.
            try {
                zipFile.close();
            } catch (IOException closeException) {
                e.addSuppressed(closeException);
            }
            throw new IOException("Release notes not found.", e);
        }
    }

    /**
     * The empty-list labels are hidden while a search runs and shown again at DiscoveryDoneEvent;
     * the placeholder itself follows the devicesVisible listener.
     */
    @Subscribe
    public void hideEmptyListLabel(DiscoveryStartedEvent discoveryStartedEvent){
        Platform.runLater(()-> {
            emptyListLabel1.setVisible(false);
            emptyListLabel1.setManaged(false);
            emptyListLabel2.setVisible(false);
            emptyListLabel2.setManaged(false);
        });
    }

    @Subscribe
    public void showEmptyListLabel(DiscoveryDoneEvent discoveryDoneEvent){
        Platform.runLater(()-> {
            emptyListLabel1.setVisible(true);
            emptyListLabel1.setManaged(true);
            emptyListLabel2.setVisible(true);
            emptyListLabel2.setManaged(true);
        });
    }
}
