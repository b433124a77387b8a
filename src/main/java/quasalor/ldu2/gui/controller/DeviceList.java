/*
 * Keeps a JavaFX VBox of discovered devices in step with events from the GUI event bus once
 * initialize has registered the controller. New devices are checked for duplicates, wrapped in an
 * item with a model and favorite flag, and appended to a copy-on-write list, so loops see a
 * snapshot while other handlers change it. Handlers for filter, sort, text and package events
 * store their settings and then call populateDeviceList. That method, on the FX thread, applies
 * the category filter, the text filter, sorting, the part-number filter and numbering, rebuilds
 * the children, flags IP conflicts, refreshes the visible list and posts counts.
 */
package quasalor.ldu2.gui.controller;

import com.google.common.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.animation.FadeTransition;
import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.gui.controller.SortAndFilterDeviceList.FilterType;
import quasalor.ldu2.gui.controller.SortAndFilterDeviceList.SortType;
import quasalor.ldu2.gui.event.DeviceListFocusMovedEvent;
import quasalor.ldu2.gui.event.DeviceListStatisticsEvent;
import quasalor.ldu2.gui.event.DiscoveredDeviceBuiltEvent;
import quasalor.ldu2.gui.event.FilterChangedEvent;
import quasalor.ldu2.gui.event.FilterTextChangedEvent;
import quasalor.ldu2.gui.event.FocusLeftDeviceListEvent;
import quasalor.ldu2.gui.event.GuiEventBus;
import quasalor.ldu2.gui.event.KeyPressedOnDeviceListItemEvent;
import quasalor.ldu2.gui.event.LmdmpHighlightMeEvent;
import quasalor.ldu2.gui.event.PackageClosedEvent;
import quasalor.ldu2.gui.event.PackageOpenedEvent;
import quasalor.ldu2.gui.event.ProgressEvent;
import quasalor.ldu2.gui.event.SelectDeviceListItemEvent;
import quasalor.ldu2.gui.event.SetFavoriteDeviceListItemEvent;
import quasalor.ldu2.gui.event.SortChangedEvent;
import quasalor.ldu2.gui.model.DeviceListItemModel;
import quasalor.ldu2.offlinestorage.OfflineStorageController;
import quasalor.ldu2.script.devicequeryscript.DeviceUpdateReadiness;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Display devices as a list
 */
public class DeviceList implements Initializable
{

    // ------------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------------

    // Logger
    private final static Logger logger = LoggerFactory.getLogger(DeviceList.class);

    // ------------------------------------------------------------------------
    // FXML
    // ------------------------------------------------------------------------

    @FXML private VBox deviceList;

    // ------------------------------------------------------------------------
    // Members
    // ------------------------------------------------------------------------

    // References to the DeviceListItem objects
    private final CopyOnWriteArrayList<DeviceListItem> deviceListItems = new CopyOnWriteArrayList<>();

    /**
     * Rebuilt by populateVisibleDeviceListItems at the end of each populate pass; moveFocus uses
     * its order for arrow-key navigation, so it lags behind deviceListItems until that pass has
     * run.
     */
    private final List<DeviceListItem> visibleDeviceListItems = new ArrayList<>();
    /**
     * Null while no package is open; when set, it drives the update recommendations in
     * compareFirmwareVersion and the hiding in filterDevicesByPartNumber.
     */
    private PackageOpenedEvent packageOpenedEvent;
    private DeviceListItem focusedDeviceListItem;

    private final File favoritesXML = new File(Paths.get(System.getProperty("user.home")).resolve(".ldu2").resolve("favorites") + "\\favorites.xml");
    private final OfflineStorageController offlineStorageController = new OfflineStorageController();
    /**
     * Defaults for a fresh list: every device shown, sorted by IP, and an empty text filter, which
     * is below the two-character minimum and so hides nothing.
     */
    private FilterChangedEvent filterType = new FilterChangedEvent(FilterType.ALL);
    private SortChangedEvent sortType = new SortChangedEvent(SortType.IP);
    private String textFilter = "";
    // ------------------------------------------------------------------------
    // Initializable interface methods
    // ------------------------------------------------------------------------

    @Override
    public void initialize(URL location, ResourceBundle resources)
    {
        // Until this runs, none of the @Subscribe methods below receive events, so no items are
        // ever created.
        GuiEventBus.register(this);
    }

    // ------------------------------------------------------------------------
    // Event handler methods
    // ------------------------------------------------------------------------

    @Subscribe
    private void moveFocus(KeyPressedOnDeviceListItemEvent keyPressedOnDeviceListItemEvent)
    {
        // Records whichever visible item holds keyboard focus for getFocusedDeviceListItem; if
        // none does, the previous value is kept.
        for(DeviceListItem deviceListItem : visibleDeviceListItems)
        {
            if(deviceListItem.getGui().isFocused())
            {
                focusedDeviceListItem = deviceListItem;
                break;
            }
        }

        // Move focus to the next visible item, or leave the list downwards at the last one
        if(keyPressedOnDeviceListItemEvent.getKeyCode().equals(KeyCode.DOWN))
        {
            // An item that is not in the visible list gives -1. With three visible items, -1 < 2,
            // so DOWN focuses the first item. With an empty visible list, -1 equals size - 1, so
            // focus leaves downwards.
            final int index = visibleDeviceListItems.indexOf(keyPressedOnDeviceListItemEvent.getDeviceListItem());
            if(index < visibleDeviceListItems.size() - 1)
            {
                focusedDeviceListItem = visibleDeviceListItems.get(index + 1);
                focusedDeviceListItem.getGui().requestFocus();
                GuiEventBus.post(new DeviceListFocusMovedEvent());
            }
            else if(index == visibleDeviceListItems.size() - 1)
            {
                GuiEventBus.post(new FocusLeftDeviceListEvent(FocusLeftDeviceListEvent.FocusLeaveDirection.DOWNWARDS));
            }
        }

        // Move focus to the previous visible item, or leave the list upwards at the first one
        if(keyPressedOnDeviceListItemEvent.getKeyCode().equals(KeyCode.UP))
        {
            // For a key on an item that is not in the visible list, index is -1, so neither branch
            // runs and UP does nothing.
            final int index = visibleDeviceListItems.indexOf(keyPressedOnDeviceListItemEvent.getDeviceListItem());
            if(index > 0)
            {
                focusedDeviceListItem = visibleDeviceListItems.get(index - 1);
                focusedDeviceListItem.getGui().requestFocus();
                GuiEventBus.post(new DeviceListFocusMovedEvent());
            }
            else if(index == 0)
            {
                GuiEventBus.post(new FocusLeftDeviceListEvent(FocusLeftDeviceListEvent.FocusLeaveDirection.UPWARDS));
            }
        }
    }

    /**
     * Synchronized so that two discovery events cannot both pass the duplicate check for the same
     * device before either is added.
     */
    @Subscribe
    public synchronized void createNewDeviceListItem(DiscoveredDeviceBuiltEvent discoveredDeviceBuiltEvent) throws IOException
    {
        // Check the same Serial Number or the same IP addresses
        for(DeviceListItem deviceListItem : deviceListItems)
        {
            // An existing item counts as a duplicate when its serial is non-empty, not one of the
            // listed placeholder values, and equal to the new serial. It also counts when the new
            // device has no serial and the existing id string equals the new IP's host address.
            // Two devices that both report "N/A" are therefore both kept.
            if((deviceListItem.getSerialNumber() != null && !deviceListItem.getSerialNumber().isEmpty()
                    && !deviceListItem.getSerialNumber().equalsIgnoreCase("INVALID")
                    && !deviceListItem.getSerialNumber().equalsIgnoreCase("N/A")
                    && !deviceListItem.getSerialNumber().equalsIgnoreCase("12345678")
                    && deviceListItem.getSerialNumber().equals(discoveredDeviceBuiltEvent.getDevice().getSerialNumber()))
                    || (discoveredDeviceBuiltEvent.getDevice().getSerialNumber() == null
                            && !deviceListItem.getIdString().isEmpty()
                            && deviceListItem.getIdString().equals(discoveredDeviceBuiltEvent.getDevice().getIp().getHostAddress())))
            {
                final String sameSerialDevice = "\n" +
                        "Serial number: " + discoveredDeviceBuiltEvent.getDevice().getSerialNumber() + "\n" +
                        "Product name: " + discoveredDeviceBuiltEvent.getDevice().getProductName() + "\n" +
                        "IP address: " + discoveredDeviceBuiltEvent.getDevice().getIp().toString() + "\n" +
                        "MAC address: " + discoveredDeviceBuiltEvent.getDevice().getMac() + "\n" +
                        "Device label: " + discoveredDeviceBuiltEvent.getDevice().getLabel();

                // The first match drops the new device: it is logged, not added, and the existing
                // item is left unchanged.
                logger.warn("Multiple devices found with the same Serial Number or IP address: {}", sameSerialDevice);
                return;
            }
        }

        // Create new DeviceListItem

        final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/DeviceListItemBonjour.fxml"));
        // load() must run before getController(), because the controller instance is created while
        // the FXML is loaded.
        fxmlLoader.load();
        final DeviceListItem deviceListItem = fxmlLoader.getController();

        // The model copies the device's fields one by one; later changes to the discovered device
        // object are not reflected unless another event rebuilds the item.
        final DeviceListItemModel deviceListItemModel = new DeviceListItemModel();
        deviceListItemModel.setIdentifyMeSupport(discoveredDeviceBuiltEvent.getDevice().getIdentifyMeSupport());
        deviceListItemModel.setSupported(discoveredDeviceBuiltEvent.getDevice().isSupported());
        deviceListItemModel.setAuthenticationRequired(discoveredDeviceBuiltEvent.getDevice().isAuthenticationRequired());
        deviceListItemModel.setServiceType(discoveredDeviceBuiltEvent.getDevice().getServiceType());
        deviceListItemModel.setRemoteIpSupport(discoveredDeviceBuiltEvent.getDevice().getRemoteIpSupport());
        deviceListItemModel.setDeviceUpdateReadiness(discoveredDeviceBuiltEvent.getDevice().getDeviceUpdateReadiness());
        deviceListItemModel.setUpdateInProgress(discoveredDeviceBuiltEvent.getDevice().isUpdateInProgress());
        deviceListItemModel.setMacAddress(discoveredDeviceBuiltEvent.getDevice().getMac());
        deviceListItemModel.setLmdmpSupported(discoveredDeviceBuiltEvent.getDevice().isLmdmpSupported());
        deviceListItemModel.setLmdmpDevice(discoveredDeviceBuiltEvent.getDevice().getLmdmpDevice());
        deviceListItemModel.setProductName(discoveredDeviceBuiltEvent.getDevice().getProductName());
        deviceListItemModel.setPartNumber(discoveredDeviceBuiltEvent.getDevice().getPartNumber());
        deviceListItemModel.setDeviceWarning(discoveredDeviceBuiltEvent.getDevice().getDeviceWarning());
        deviceListItemModel.setIpAddress(discoveredDeviceBuiltEvent.getDevice().getIp());
        deviceListItemModel.setSourceAddress(discoveredDeviceBuiltEvent.getDevice().getSourceAddress());
        deviceListItemModel.setDeviceLabel(discoveredDeviceBuiltEvent.getDevice().getLabel());
        deviceListItemModel.setProductName(discoveredDeviceBuiltEvent.getDevice().getProductName());
        deviceListItemModel.setDeviceId(discoveredDeviceBuiltEvent.getDevice().getDeviceId());
        deviceListItemModel.setSerialNumber(discoveredDeviceBuiltEvent.getDevice().getSerialNumber());

        // Versions
        deviceListItemModel.setFirmwareVersion(discoveredDeviceBuiltEvent.getDevice().getFwVersion());
        deviceListItemModel.setPackageVersionOnDevice(discoveredDeviceBuiltEvent.getDevice().getPackageVersion());
        deviceListItemModel.setHardwareVersion(discoveredDeviceBuiltEvent.getDevice().getHwVersion());
        // The model is attached before the favorites lookup below, which keys the offline storage
        // by the item's id string.
        deviceListItem.setDeviceListItemModelBonjour(deviceListItemModel);

        // Favorites persist across runs in offline storage, so a device seen again comes back
        // already marked.
        if(offlineStorageController.isInTheHashMap(deviceListItem.getIdString()))
        {
            deviceListItem.setFavorite(true);
        }

        // Hide the new item until the list is populated
        Platform.runLater(() ->
        {
            deviceListItem.setVisible(false);
            deviceListItem.setVisibility(false);
        });

        // Each step runs in order. The add comes first so the later passes include the item. The
        // text filter reapplies the stored filter text and itself queues a populate pass. The
        // firmware comparison sets the update flags before the second populate pass, so that pass
        // shows them.
        deviceListItems.add(deviceListItem);
        filterDeviceListByText(new FilterTextChangedEvent(textFilter));// Filter via Text
        compareFirmwareVersion(packageOpenedEvent,deviceListItem);
        populateDeviceList();// Populates the List with the corresponding Filter
        deviceListItem.updateGui();
    }

    @Subscribe
    public synchronized void highlightDeviceListItem(LmdmpHighlightMeEvent highlightMeEvent)
    {
        final String highlightMeMac = highlightMeEvent.getMacAddress();

        for(DeviceListItem item : deviceListItems)
        {
            if(item instanceof DeviceListItem)
            {
                final DeviceListItem devListItem = item;
                // The MAC comparison ignores case, and every matching item flashes, not just the
                // first.
                if(devListItem.getDeviceListItemModel().getMacAddress().equalsIgnoreCase(highlightMeMac))
                {
                    flashGuiNode(item.getGui());
                }
            }
        }
    }

    @Subscribe
    public synchronized void filterDeviceListByText(FilterTextChangedEvent filterTextChangedEvent)
    {
        // Fewer than two characters clears the text filter for every item. Otherwise the match is
        // a case-sensitive substring test on each item's string representation. For example, "1"
        // shows everything, while "10" hides every item whose text lacks "10".
        final String filterText = filterTextChangedEvent.getFilterText();
        if(filterText.length()<2)//2 is minimal length
        {
           for (DeviceListItem item : deviceListItems)
           {
               item.setFilteredOut(false);
           }
        }
        else
        {
            for(DeviceListItem item : deviceListItems)
            {
                item.setFilteredOut(!item.getStringRepresentation().contains(filterText));
            }
        }
        // Only the isFilteredOut flags are set here; hideTextFilteredOutDevices turns them into
        // hidden items during the populate pass.
        populateDeviceList();
    }

    // ------------------------------------------------------------------------
    // Private methods
    // ------------------------------------------------------------------------

    private void flashGuiNode(Node node)
    {
        // Each fade lasts half a second. Thirty auto-reversed cycles make fifteen fade-out and
        // fade-in pairs over fifteen seconds, and the even cycle count leaves the node fully
        // opaque at the end.
        final FadeTransition textTransition = new FadeTransition(Duration.seconds(0.5), node);
        textTransition.setAutoReverse(true);
        textTransition.setFromValue(1.0);
        textTransition.setToValue(0.0);
        textTransition.setCycleCount(30);
        textTransition.play();
    }

    /**
     * The lock only covers queuing the runnable; the work itself runs later on the FX thread,
     * outside this lock.
     */
    private synchronized void populateDeviceList()
    {
        Platform.runLater(() ->
        {
            // The order matters. filterItems sets every item's visibility from the category
            // filter; the text step can only hide; numbering runs after sorting so the labels
            // follow the displayed order.
            filterItems();
            hideTextFilteredOutDevices();
            sortItems();
            filterDevicesByPartNumber();
            calculateDeviceListItemIds();

            // Clearing first and re-adding in list order makes the VBox order follow the sort that
            // has just run.
            deviceList.getChildren().clear();

            // Add each item's GUI to deviceList unless it is already there
            for(DeviceListItem deviceListItem : deviceListItems)
            {
                // This pushes the visibility flag, computed by the steps above, onto the item's
                // display.
                deviceListItem.setVisibility(deviceListItem.isVisible());
                if(!deviceList.getChildren().contains(deviceListItem.getGui()))
                {
                    deviceList.getChildren().add(deviceListItem.getGui());
                }
            }

            // This runs after the children are rebuilt, so every item's GUI exists when updateGui
            // is called on a conflicting item.
            searchAndDisableIpConflictItems();
            populateVisibleDeviceListItems();
            postStatistics();
        });
    }

    /**
     * Each item's address is counted against the whole list, itself included, so a count above one
     * means another item shares the address. This check is quadratic in the number of items.
     */
    private void searchAndDisableIpConflictItems()
    {
        for(final DeviceListItem item : deviceListItems)
        {
            final DeviceListItem deviceListItem = item;
            final InetAddress ipAddress = deviceListItem.getDeviceListItemModel().getIpAddress();

            int i = 0;
            for(final DeviceListItem other : deviceListItems)
            {
                if(other.getDeviceListItemModel().getIpAddress().equals(ipAddress))
                {
                    i++;
                }
            }

            if(i > 1)
            {
                // Conflicting items are marked not ready for update with the reason "IP conflict";
                // nothing in this method resets the mark once the conflict is gone.
                deviceListItem.getDeviceListItemModel().setDeviceUpdateReadiness(new DeviceUpdateReadiness(false, "IP conflict"));
                deviceListItem.updateGui();
            }
        }
    }

    private void populateVisibleDeviceListItems()
    {
        visibleDeviceListItems.clear();

        for(DeviceListItem deviceListItem : deviceListItems)
        {
            if(deviceListItem.isVisible())
            {
                visibleDeviceListItems.add(deviceListItem);
            }
        }
    }

    /**
     * Posts the total number of items together with the number left visible, for example 12 and 5
     * when a filter hides seven.
     */
    private void postStatistics()
    {
        int totalVisible = 0;
        for(DeviceListItem deviceListItem : deviceListItems)
        {
            if(deviceListItem.isVisible())
            {
                totalVisible++;
            }
        }

        GuiEventBus.post(new DeviceListStatisticsEvent(deviceListItems.size(), totalVisible));
    }

    /**
     * Numbers only visible items, in sorted order, as "1.", "2.", and so on; hidden items keep
     * whatever label they had before.
     */
    private synchronized void calculateDeviceListItemIds()
    {
        int i = 0;
        for(DeviceListItem deviceListItem : deviceListItems)
        {
            if(deviceListItem.isVisible())
            {
                i++;
                deviceListItem.setListItemId(i + ".");
            }
        }
    }

    public DeviceListItem getFocusedDeviceListItem()
    {
        return focusedDeviceListItem;
    }

    // ------------------------------------------------------------------------
    // Event handler methods
    // ------------------------------------------------------------------------

    @Subscribe
    public synchronized void setProgress(ProgressEvent progressEvent)
    {
        for(DeviceListItem deviceListItem : deviceListItems)
        {
            // The checkpoint is matched to items by id string, and every item with that id gets
            // the progress value.
            if(deviceListItem.getIdString().equals(progressEvent.getCheckpoint().getIdString()))
            {
                deviceListItem.setProgress(progressEvent.getCheckpoint().getProgress());
            }
        }
    }

    /**
     * Stores the package, recomputes the update flags for every item, and then repopulates so that
     * the part-number filter takes effect.
     */
    @Subscribe
    public void filterDevicesAfterPackageIsOpened(PackageOpenedEvent packageOpenedEvent)
    {
        this.packageOpenedEvent = packageOpenedEvent;
        compareFirmwareVersion(this.packageOpenedEvent, deviceListItems.toArray(new DeviceListItem[0]));
        populateDeviceList();
    }

    @Subscribe
    public void unfilter(PackageClosedEvent packageClosedEvent)
    {
        // With no package, compareFirmwareVersion clears both recommendation flags on every item,
        // and filterDevicesByPartNumber skips its hiding.
        packageOpenedEvent = null;
        compareFirmwareVersion(packageOpenedEvent, deviceListItems.toArray(new DeviceListItem[0]));
        populateDeviceList();
    }

    @Subscribe
    public void filterDeviceListItems(FilterChangedEvent filterChangedEvent)
    {
        // Only the stored setting changes here; filterItems reads it during the next populate
        // pass.
        this.filterType = filterChangedEvent;
        populateDeviceList();//Using Filter, will call PopulateDeviceList
    }

    @Subscribe
    public void updateFilterText(FilterTextChangedEvent filterTextChangedEvent)
    {
        // Stores the text so that createNewDeviceListItem can apply the current filter to devices
        // discovered later.
        this.textFilter = filterTextChangedEvent.getFilterText();
    }


    @Subscribe
    public void sortDeviceListItems(SortChangedEvent sortChangedEvent)
    {
        // Stored in the same way as the filter type; sortItems reads it on the FX thread during
        // the populate pass.
        sortType = sortChangedEvent;
        populateDeviceList();
    }


    /**
     * List.sort is stable, so sorting by IP first and then by product name groups items by
     * product, with IP order kept inside each group.
     */
    private void sortByProductNameAndIPAddress()
    {
        sortByIPAddress();
        sortByProductName();
    }

    private void sortByProductNameAndLabel()
    {
        sortByLabel();
        sortByProductName();
    }

    private void sortByProductName()
    {
        // A null product name is compared as an empty string, so such items sort before all named
        // ones.
        deviceListItems.sort(Comparator
                .comparing(o-> o.getProductName() == null ? "" : o.getProductName()));
    }

    private void sortByLabel()
    {
        deviceListItems.sort(Comparator
                .comparing(o-> o.getDeviceLabel()== null ? "" : o.getDeviceLabel()));
    }

    private void sortBySerialNumber()
    {
        deviceListItems.sort(Comparator
                .comparing(o-> o.getSerialNumber() == null ? "" : o.getSerialNumber()));
    }

    private void sortByIPAddress()
    {
        deviceListItems.sort((a, b)->
        {
            int r = 0;
            int[] aOct;
            int[] bOct;

            try {
                if (a.getIdString() != null && b.getIdString() != null) {
                    aOct = Arrays.stream(a.getIdString().split("\\.")).mapToInt(Integer::parseInt).toArray();
                    bOct = Arrays.stream(b.getIdString().split("\\.")).mapToInt(Integer::parseInt).toArray();
                } else {
                    // When either id is null, both arrays are empty, so the loop is skipped and
                    // the pair compares equal.
                    aOct = new int[0];
                    bOct = new int[0];
                }
            }
            catch (NumberFormatException e)
            {
                // Non-numeric ids sort after numeric ones and are ordered as strings among
                // themselves.
                final boolean aNumeric = isNumericId(a.getIdString());
                // This is reached only after a parse failure, which means both ids were non-null.
                // An all-numeric id sorts before a non-numeric one such as "host-a"; two
                // non-numeric ids are compared as strings.
                final boolean bNumeric = isNumericId(b.getIdString());
                if (aNumeric != bNumeric)
                {
                    return aNumeric ? -1 : 1;
                }
                return a.getIdString().compareTo(b.getIdString());
            }

            for (int i = 0; i < aOct.length && i < bOct.length; i++)
            {
                r = Integer.compare(aOct[i],bOct[i]);
                if(r != 0)
                {
                    return r;
                }
            }
            return r;
        });
    }

    /**
     * True only if every dot-separated piece parses as an int; an empty string splits into one
     * empty piece, which fails, so it returns false.
     */
    private static boolean isNumericId(String idString)
    {
        try
        {
            Arrays.stream(idString.split("\\.")).mapToInt(Integer::parseInt).toArray();
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    private void listAllDeviceListItem()
    {
        for(DeviceListItem item : deviceListItems)
        {
            item.setVisible(true);
        }
    }

    private void listSupportedDevices()
    {
        for(DeviceListItem item : deviceListItems)
        {

            // The supported flag was copied from the discovered device into the model in
            // createNewDeviceListItem.
            item.setVisible(item.getDeviceListItemModel().isSupported());
        }
    }
    /**
     * This can only hide items, never show them, so it must run after filterItems has reset
     * visibility.
     */
    private void hideTextFilteredOutDevices()
    {
        for(DeviceListItem item : deviceListItems)
        {
            if(item.isFilteredOut())
            {
                item.setVisible(false);
            }
        }
    }

    private void listFavoriteDevices()
    {
        for (DeviceListItem item : deviceListItems)
        {
            // This reads the item's own favorite flag, which is set at creation from offline
            // storage.
            item.setVisible(item.isFavorite());
        }
    }

    private void filterItems()
    {
        switch (filterType.getSelectedFilterType())
        {
            case ALL:
                listAllDeviceListItem();
                break;
            case SUPPORTED:
                listSupportedDevices();
                break;
            case FAVORITE:
                listFavoriteDevices();
                break;
            // An unknown filter type leaves each item's visibility as the previous pass set it.
            default:
                break;
        }
    }

    private void sortItems()
    {
        switch (sortType.getSelectedSortType())
        {
            case IP:
                sortByIPAddress();
                break;
            case LABEL:
                sortByLabel();
                break;
            case SERIAL:
                sortBySerialNumber();
                break;
            case PRODUCT_NAME_IP:
                sortByProductNameAndIPAddress();
                break;
            case PRODUCT_NAME_LABEL:
                sortByProductNameAndLabel();
                break;
            // An unknown sort type leaves the current list order unchanged.
            default:
                break;
        }

    }

    /**
     * Sets the package and firmware "update recommended" flags on the given items, or on all items
     * when called with the full array.
     */
    private void compareFirmwareVersion(PackageOpenedEvent packageOpenedEvent, DeviceListItem... deviceListItems)
    {
        if(packageOpenedEvent == null)
        {
            for(DeviceListItem deviceListItem : deviceListItems)
            {
                deviceListItem.setPackageUpdateRecommended(false);
                deviceListItem.setFirmwareUpdateRecommended(false);
            }

            return;
        }

        for(DeviceListItem deviceListItem : deviceListItems)
        {
            // The package flag is computed only when the device reports a package version. It
            // becomes true when the device version differs from the package's short version
            // string, and also when reading that version throws. Items whose part number is not
            // supported keep their previous flag.
            if(deviceListItem.getPackageVersionOnDevice() != null)
            {

                // An empty supported-parts list clears the flag, and in that case the contains
                // test below cannot match.
                if(packageOpenedEvent.getSupportedPartNumbers().isEmpty())
                {
                    deviceListItem.setPackageUpdateRecommended(false);
                }
                if(packageOpenedEvent.getSupportedPartNumbers().contains(deviceListItem.getPartNumber()))
                {
                    try
                    {
                        String packageVersionOnPackage = packageOpenedEvent.getPackageFile().getPackageVersionArgument().getPackageVersionShortAsString();
                        deviceListItem.setPackageUpdateRecommended(!deviceListItem.getPackageVersionOnDevice().equals(packageVersionOnPackage));
                    }
                    catch(Ldu2Exception ldu2Exception)
                    {
                        // If the package has no usable package version, an update is
                        // recommended.
                        deviceListItem.setPackageUpdateRecommended(true);
                    }
                }
            }
        }

        // Maps CPU file names to the part numbers that each firmware file serves; an empty map
        // means no firmware comparison, so every flag is cleared.
        HashMap<String,ArrayList<Integer>> cpuFileNameToPartNumbersMap = packageOpenedEvent.getCpuFileNameToPartNumbersMap();
        if(cpuFileNameToPartNumbersMap.isEmpty())
        {
            for(DeviceListItem deviceListItem : deviceListItems)
            {
                deviceListItem.setFirmwareUpdateRecommended(false);
            }

            return;
        }

        //Compare the Part Numbers and Firmware Versions
        for(DeviceListItem deviceListItem : deviceListItems)
        {
            if(deviceListItem.getFirmwareVersion() != null)
            {
                // The first entry whose part numbers include the device's part number decides the
                // flag, and the break stops the search. A device that matches no entry keeps its
                // previous firmware flag.
                for(Map.Entry<String,ArrayList<Integer>> entry : cpuFileNameToPartNumbersMap.entrySet())
                {
                    if(entry.getValue().contains(deviceListItem.getPartNumber()))
                    {
                        try
                        {
                            String firmwareVersionOnPackage =
                                    packageOpenedEvent.getPackageFile()
                                            .getFirmwareVersionArgument(entry.getKey())
                                            .getFwVersionShortAsString();

                            // Versions are compared as exact strings, so any difference, including
                            // a downgrade, recommends an update.
                            deviceListItem.setFirmwareUpdateRecommended(
                                    !deviceListItem.getFirmwareVersion().equals(firmwareVersionOnPackage));
                        }
                        catch(Ldu2Exception ldu2Exception)
                        {
                            deviceListItem.setFirmwareUpdateRecommended(true);
                        }

                        break;
                    }
                }
            }
        }
    }

    private void disableFilterByPartNumber()
    {
        for(DeviceListItem deviceListItem : deviceListItems)
        {
            deviceListItem.setVisibleAndManaged(true);
        }
    }

    private void filterDevicesByPartNumber()
    {
        // Runs only while a package with a non-empty supported-parts list is open. Items whose
        // part number is not listed are hidden, and a NullPointerException from the check hides
        // the item as well; this method never shows an item again.
        if(packageOpenedEvent != null && !packageOpenedEvent.getSupportedPartNumbers().isEmpty())
        {
            for(DeviceListItem deviceListItem : deviceListItems)
            {
                try
                {
                    if(!packageOpenedEvent.getSupportedPartNumbers().contains(deviceListItem.getPartNumber()))
                    {
                        deviceListItem.setVisibleAndManaged(false);
                    }
                }
                catch(NullPointerException e)
                {
                    deviceListItem.setVisibleAndManaged(false);
                }
            }
        }
    }

    /**
     * Each item is unregistered from the bus and its viewer is closed before the list is emptied.
     * Selected items get a deselect event first, so listeners drop them from any selection.
     */
    public void clearDeviceList()
    {
        for(DeviceListItem deviceListItem : deviceListItems)
        {
            deviceListItem.unregisterFromEventBus();
            deviceListItem.closeViewer();

            // Unselect all devices
            if(deviceListItem.isSelected())
            {
                final SelectDeviceListItemEvent selectDeviceListItemEvent = new SelectDeviceListItemEvent(deviceListItem, false);
                GuiEventBus.post(selectDeviceListItemEvent);
            }
        }

        deviceListItems.clear();

        Platform.runLater(() ->
        {
            // Removing the nodes is left to the FX thread, so the screen can still show the old
            // items briefly after this method returns.
            deviceList.getChildren().clear();
        });
    }

    public List<DeviceListItem> getDeviceListItems()
    {
        // Returns the field itself, so callers see later additions and removals.
        return deviceListItems;
    }

    public List<DeviceListItem> getVisibleDeviceListItems()
    {
        return visibleDeviceListItems;
    }

    public void setDisable(boolean state)
    {
        for(DeviceListItem deviceListItem : deviceListItems)
        {
            deviceListItem.setDisable(state);
        }
    }

    public void clearState()
    {
        for(DeviceListItem deviceListItem : deviceListItems)
        {
            deviceListItem.clearState();
        }
    }

    @Subscribe
    public void manageFavoriteDevices(SetFavoriteDeviceListItemEvent event)
    {
        if (event.isFavorite())
        {
            // Favorites are persisted under the item's id string, the same key used by the lookup
            // in createNewDeviceListItem.
            offlineStorageController.addFavorites(event.getDeviceListItem().getIdString());
        }
        else
        {
            offlineStorageController.deleteFavorite(event.getDeviceListItem().getIdString());

        }
        //Filter if Favorite is Selected
        if (filterType.getSelectedFilterType().equals(FilterType.FAVORITE))
        {
            // Reposting the current filter type makes filterDeviceListItems repopulate the list,
            // so an item that is no longer a favorite drops out of the favorites view.
            GuiEventBus.post(new FilterChangedEvent(filterType.getSelectedFilterType()));
        }
    }
}
