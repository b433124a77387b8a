/*
 * Drives the main window through its jobs: opening a package by chooser, by drop and from
 * "--open", adding devices by IP, selecting, filtering, sorting and marking rows, applying update
 * parameters, showing release notes, confirming exit and handling keys in the interface combo.
 * Each test opens the window through open, then reads or changes nodes with FxWindow's fx, press,
 * mouse and lookup, and uses waitFor for results that arrive later. Rows are told apart only by
 * the text of their #ipAddress label, which rows, row and favorite all rely on. Several tests give
 * a static method's name to ChildJvm.runTest, which calls it with a home folder.
 */
package quasalor.ldu2.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static quasalor.ldu2.gui.FxWindow.fx;
import static quasalor.ldu2.gui.FxWindow.mouse;
import static quasalor.ldu2.gui.FxWindow.press;
import static quasalor.ldu2.gui.FxWindow.texts;
import static quasalor.ldu2.gui.FxWindow.waitFor;

import com.sun.javafx.scene.input.DragboardHelper;
import com.sun.javafx.tk.Toolkit;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebView;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import device.Device;
import quasalor.ldu2.TestPackages;
import quasalor.ldu2.gui.controller.SortAndFilterDeviceList.FilterCell;
import quasalor.ldu2.gui.controller.SortAndFilterDeviceList.SortCell;

/**
 * The window's jobs, run in the window as LDU2FXApplication builds it, against stand-in devices.
 * Devices .2-.4 are known to the device library; their labels, serials and product names sort in
 * different orders.
 */
class WindowTest {

    private static final String[][] DEVICES = {
            {"127.0.12.2", "Lobby", "10000000", "Stand-in-Device"},
            {"127.0.12.3", "Studio", "30000000", "Amp-Device"},
            {"127.0.12.4", "Attic", "20000000", "Amp-Device"}};

    /**
     * A new folder for each test, given to FxWindow.open as the program's home; the package
     * history is checked in .ldu2/storage/storage.xml under it.
     */
    @TempDir
    Path home;

    /** The devices of DEVICES, started; closing it closes them. */
    private static AutoCloseable startDevices() throws Exception {
        List<Device> devices = new ArrayList<>();
        for (String[] d : DEVICES) {
            devices.add(new Device("--ip", d[0], "--label", d[1], "--serial", d[2], "--product-name", d[3],
                    "--protocols", "lw3").start());
        }
        // The closer closes the devices in the order they were started.
        return () -> devices.forEach(Device::close);
    }

    /** The window with the start-up alerts answered. */
    private static FxWindow open(Path home, String... args) throws Exception {
        FxWindow window = FxWindow.open(home, args);
        // The window is returned only after the "BlueRiver" popup has been answered with OK, so no
        // test has to deal with it.
        press(window.waitForPopup("BlueRiver"), "OK");
        return window;
    }

    private static VBox list(FxWindow window) {
        return window.lookup("deviceList");
    }

    /** The IP addresses of the rows shown, top down. */
    private static List<String> rows(FxWindow window) {
        // Only visible children count, so a row hidden by a filter drops out of this list, while
        // the list node's own child count still includes it.
        return fx(() -> list(window).getChildren().stream().filter(Node::isVisible)
                .map(row -> ((Label) row.lookup("#ipAddress")).getText()).collect(Collectors.toList()));
    }

    private static Node row(FxWindow window, String ip) {
        // findFirst().get() throws NoSuchElementException when no row shows this IP.
        return fx(() -> list(window).getChildren().stream()
                .filter(row -> ip.equals(((Label) row.lookup("#ipAddress")).getText())).findFirst().get());
    }

    /** The row's favorite mark, whose id tells its state. */
    private static Node favorite(FxWindow window, String ip) {
        // The first node whose id starts with "favorite" is the mark; its id holds the state, and
        // tests wait for "favoriteChecked".
        return fx(() -> FxWindow.nodes(row(window, ip), n -> n.getId() != null && n.getId().startsWith("favorite")).get(0));
    }

    /**
     * rowsAfter is the expected total number of children, hidden ones included; reaching it is how
     * the new row is known to have arrived.
     */
    private static void add(FxWindow window, String ip, int rowsAfter) {
        fx(() -> ((TextField) window.lookup("manualIPTextField")).setText(ip));
        press(window.stage, "ADD DEVICE");
        waitFor(rowsAfter + " rows", () -> list(window).getChildren().size() == rowsAfter);
    }

    private static void addAll(FxWindow window) {
        for (int i = 0; i < DEVICES.length; i++) {
            // The list starts empty and each device adds one row, so after device i there are i +
            // 1 rows, 3 after the last.
            add(window, DEVICES[i][0], i + 1);
        }
    }

    private static String text(FxWindow window, String id) {
        return fx(() -> ((Label) window.lookup(id)).getText());
    }

    private static void choose(FxWindow window, String comboId, String choice) {
        fx(() -> {
            ComboBox<?> combo = window.lookup(comboId);
            for (int i = 0; i < combo.getItems().size(); i++) {
                Object item = combo.getItems().get(i);
                // Items are SortCell in the sorting combo and FilterCell in the filtering one,
                // matched by their shown text; if nothing matches, the selection stays as it was.
                String text = item instanceof SortCell ? ((SortCell) item).getSortType().getText()
                        : ((FilterCell) item).getFilterType().getText();
                if (text.equals(choice)) {
                    combo.getSelectionModel().select(i);
                }
            }
        });
    }

    private static String webText(Window window) {
        WebView view = fx(() -> (WebView) FxWindow.nodes(window.getScene().getRoot(), n -> n instanceof WebView).get(0));
        // A one-element array lets the wait's lambda keep the text it read, so the text that ended
        // the wait is returned without running the script again.
        String[] text = new String[1];
        // Before the page has a body the script yields '', so the wait goes on until some text is
        // shown.
        waitFor("the page", () -> (text[0] = (String) view.getEngine().executeScript("document.body ? document.body.innerText : ''")).length() > 0);
        return text[0];
    }

    @Test
    void opensPackageThroughChooserWithReleaseNotePreviewAndPathHistory() throws Exception {
        Path pkg = TestPackages.build("gui", home);
        try (FxWindow window = open(home)) {
            press(window.stage, "SELECT PACKAGE");
            Window chooser = window.waitForPopup("Open");
            // Setting the chooser's combo value to the path takes the place of typing it, and the
            // chooser's WebView then previews that package's release notes.
            fx(() -> ((ComboBox<Object>) FxWindow.nodes(chooser.getScene().getRoot(), n -> n instanceof ComboBox).get(0))
                    .setValue(pkg.toString()));
            assertTrue(webText(chooser).contains("Package release notes."));
            press(chooser, "Open");
            waitFor("the package's title", () -> window.stage.getTitle().endsWith("Package file: gui.lfp2 - Package version: v1.4.2b7"));
            assertEquals("v1.4.2b7", text(window, "packageVersion"));
            // The opened path must have been saved to storage.xml; the second chooser below has to
            // offer it as its value.
            assertTrue(Files.readString(home.resolve(".ldu2/storage/storage.xml")).contains(pkg.toString()));

            press(window.stage, "SELECT PACKAGE");
            Window again = window.waitForPopup("Open");
            assertEquals(pkg.toString(), fx(() -> ((ComboBox<?>) FxWindow.nodes(again.getScene().getRoot(), n -> n instanceof ComboBox).get(0)).getValue().toString()));
            press(again, "Cancel");
        }
    }

    @Test
    void opensDroppedPackageShowsAndClosesIt() throws Exception {
        Path pkg = TestPackages.build("gui", home);
        try (FxWindow window = open(home)) {
            // Loads Dragboard with initialisation, so its static set-up has run before
            // DragboardHelper is used on the FX thread.
            Class.forName(Dragboard.class.getName(), true, Dragboard.class.getClassLoader());
            fx(() -> {
                Dragboard dragboard = DragboardHelper.createDragboard(Toolkit.getToolkit().createLocalClipboard());
                // Turns off the data access restriction so the drop handler can read the files
                // from a dragboard built outside a real drag.
                DragboardHelper.setDataAccessRestriction(dragboard, false);
                ClipboardContent files = new ClipboardContent();
                // The drop carries two files, and the second one does not exist; the expected
                // outcome is still gui.lfp2's version in the window.
                files.putFiles(List.of(pkg.toFile(), new File("other.lfp2")));
                dragboard.setContent(files);
                Event.fireEvent(window.stage.getScene(), new DragEvent(DragEvent.DRAG_DROPPED, dragboard,
                        0, 0, 0, 0, TransferMode.COPY, null, null, null));
            });
            waitFor("the package", () -> "v1.4.2b7".equals(text(window, "packageVersion")));
            assertTrue(window.stage.getTitle().contains("Package file: gui.lfp2"));

            mouse(window.lookup("packageReleaseNotesIconImageView"), MouseEvent.MOUSE_CLICKED);
            assertTrue(webText(window.waitForPopup("Release notes")).contains("Package release notes."));

            // Closing the package must reset the title, the path label and the version label, as
            // the next three checks show.
            mouse(window.lookup("closePackageButtonImageView"), MouseEvent.MOUSE_CLICKED);
            waitFor("no package", () -> !window.stage.getTitle().contains("Package file"));
            assertEquals("No firmware package selected (*.lfp2)", text(window, "packagePathLabel"));
            assertFalse(fx(() -> window.lookup("packageVersion").isVisible()));
        }
    }

    @Test
    void addsDevicesByIpAndListsSelectsFiltersAndKeepsFavoritesAcrossRestarts() throws Exception {
        // The string must match the name of the static method below.
        ChildJvm.runTest(WindowTest.class, "listRows");
    }

    static void listRows(Path home) throws Exception {
        // The first two windows run while the devices are started; the third runs after they have
        // been closed.
        try (AutoCloseable devices = startDevices()) {
            try (FxWindow window = open(home)) {
                addAll(window);
                assertTrue(texts(row(window, "127.0.12.2")).containsAll(List.of("Stand-in-Device", "Lobby", "10000000")));
                waitFor("the count", () -> "3".equals(text(window, "discoveredDevices")));

                press(window.stage, "Select all");
                waitFor("all selected", () -> "3".equals(text(window, "selectedDevices")));
                press(window.stage, "Select none");
                waitFor("none selected", () -> "0".equals(text(window, "selectedDevices")));

                fx(() -> ((TextField) window.lookup("filterByTextTextField")).setText("Studio"));
                waitFor("the text filter", () -> rows(window).equals(List.of("127.0.12.3")));
                // The filter is cleared so that the favorites filter below is the only thing that
                // hides rows.
                fx(() -> ((TextField) window.lookup("filterByTextTextField")).setText(""));

                mouse(favorite(window, "127.0.12.3"), MouseEvent.MOUSE_CLICKED);
                choose(window, "filteringComboBox", "Favorite devices");
                waitFor("the favorites", () -> rows(window).equals(List.of("127.0.12.3")));
            }
            // A new window with the same home: the favorite mark on .3 can only come from what the
            // first window saved there.
            try (FxWindow window = open(home)) {
                add(window, "127.0.12.3", 1);
                waitFor("the favorite mark", () -> "favoriteChecked".equals(favorite(window, "127.0.12.3").getId()));
            }
        }
        // the favorite, stopped, still gets its row, marked unreachable
        try (FxWindow window = open(home)) {
            add(window, "127.0.12.3", 1);
            waitFor("the unreachable row", () -> "deviceListItemUnreachable".equals(row(window, "127.0.12.3").getId())
                    && "favoriteChecked".equals(favorite(window, "127.0.12.3").getId()) && rows(window).size() == 1);
            // Clicking the unreachable info must open the explanation popup, which has to be
            // answered before the window closes.
            mouse(row(window, "127.0.12.3").lookup("#unreachableInfoHBox"), MouseEvent.MOUSE_CLICKED);
            press(window.waitForPopup("The device does not answer."), "OK");
        }
    }

    @Test
    void sortChoicesOrderTheRows() throws Exception {
        ChildJvm.runTest(WindowTest.class, "sortRows");
    }

    static void sortRows(Path home) throws Exception {
        try (AutoCloseable devices = startDevices(); FxWindow window = open(home)) {
            addAll(window);
            String[][] orders = {{"IP address", "2,3,4"}, {"Device label", "4,2,3"}, {"Serial number", "2,4,3"},
                    {"Product name, IP address", "3,4,2"}, {"Product name, device label", "4,3,2"}};
            for (String[] order : orders) {
                choose(window, "sortingComboBox", order[0]);
                List<String> expected = java.util.Arrays.stream(order[1].split(",")).map(i -> "127.0.12." + i).collect(Collectors.toList());
                waitFor(order[0] + " order", () -> rows(window).equals(expected));
            }
        }
    }

    @Test
    void ipConflictsAndUnknownPartNumbersAreMarked() throws Exception {
        ChildJvm.runTest(WindowTest.class, "markRows");
    }

    static void markRows(Path home) throws Exception {
        try (FxWindow window = open(home)) {
            // a device found at an address, then another one found there
            try (Device first = new Device("--ip", "127.0.12.6", "--serial", "60000001", "--protocols", "lw3").start()) {
                // The first device is closed before the second starts, so the second can take the
                // same address with a new serial.
                add(window, "127.0.12.6", 1);
            }
            try (Device second = new Device("--ip", "127.0.12.6", "--serial", "60000002", "--protocols", "lw3").start()) {
                // The count reaches 2 because a device with another serial at the same IP gets a
                // row of its own.
                add(window, "127.0.12.6", 2);
            }
            // List.copyOf is taken on the FX thread, so the loop walks a copy of the rows, not the
            // live children.
            for (Node row : fx(() -> List.copyOf(list(window).getChildren()))) {
                // A conflict row shows the info box and hides its check box, so it cannot be
                // selected for an update.
                waitFor("the conflict mark", () -> row.lookup("#unreachableInfoHBox").isVisible() && !row.lookup("#checkBox").isVisible());
            }
            mouse(row(window, "127.0.12.6").lookup("#unreachableInfoHBox"), MouseEvent.MOUSE_CLICKED);
            press(window.waitForPopup("Device cannot be updated. IP conflict"), "OK");

            try (Device unknown = new Device("--ip", "127.0.12.7", "--part-number", "91319999", "--protocols", "lw3").start()) {
                // Three rows, because both conflicting rows stay in the list.
                add(window, "127.0.12.7", 3);
            }
            waitFor("the unsupported mark", () -> row(window, "127.0.12.7").lookup("#unsupportedHBox").isVisible());
            // Choosing "Supported devices" must hide the unsupported row while the row itself
            // stays in the list.
            choose(window, "filteringComboBox", "Supported devices");
            waitFor("supported devices only", () -> !rows(window).contains("127.0.12.7"));
        }
    }

    @Test
    void parametersPanelShowsOptionsAndTheAppliedValueReachesTheUpdate() throws Exception {
        ChildJvm.runTest(WindowTest.class, "applyParameters");
    }

    static void applyParameters(Path home) throws Exception {
        Path pkg = TestPackages.build("gui", home);
        // the device is found over LW3, then updated over the LDU2 protocol
        try (Device lw3 = new Device("--ip", "127.0.12.5", "--protocols", "lw3").start();
             FxWindow window = open(home, "--open=" + pkg)) {
            waitFor("the package", () -> "v1.4.2b7".equals(text(window, "packageVersion")));
            add(window, "127.0.12.5", 1);
            // Started after the row exists: the LW3 device answers the search, this LDU2 device
            // receives the update on the same address.
            Device device = new Device("--ip", "127.0.12.5", "--protocols", "ldu2").start();
            press(window.stage, "PARAMETERS");
            Window panel = window.waitForPopup("Update options");
            WebView view = fx(() -> (WebView) FxWindow.nodes(panel.getScene().getRoot(), n -> n instanceof WebView).get(0));
            // The panel's "label" input must first show the default "gui-default" before the test
            // overwrites it.
            waitFor("the default value", () -> "gui-default".equals(view.getEngine().executeScript("document.getElementById('label').value")));
            fx(() -> view.getEngine().executeScript("document.getElementById('label').value = 'Hall-B'"));
            press(panel, "Apply");
            waitFor("the panel to close", () -> !panel.isShowing());

            // Ticking the row's check box selects the one device, which is why the button reads
            // "START UPDATE (1)".
            mouse(row(window, "127.0.12.5").lookup("#checkBox"), MouseEvent.MOUSE_CLICKED);
            press(window.stage, "START UPDATE (1)");
            press(window.waitForPopup("All 1 device(s) have been successfully updated."), "OK");
            // option("label") reads what the update delivered to the device; it must be the value
            // applied in the panel, not the default.
            assertEquals("Hall-B", device.option("label"));
            device.close();
        }
    }

    @Test
    void closingAsksForConfirmation() throws Exception {
        try (FxWindow window = open(home)) {
            // The close request is fired on the FX thread with runLater, and the popup is awaited
            // from the test thread. Cancel must leave the stage showing; OK must close it.
            Platform.runLater(() -> Event.fireEvent(window.stage, new WindowEvent(window.stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
            press(window.waitForPopup("Are you sure you want to exit?"), "Cancel");
            assertTrue(fx(() -> window.stage.isShowing()));
            Platform.runLater(() -> Event.fireEvent(window.stage, new WindowEvent(window.stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
            press(window.waitForPopup("Are you sure you want to exit?"), "OK");
            waitFor("the window to close", () -> !window.stage.isShowing());
        }
    }

    @Test
    void showsTheProgramsReleaseNotes() throws Exception {
        try (FxWindow window = open(home)) {
            // This button is driven by MOUSE_RELEASED, like exportLogBtn in WindowChild.
            mouse(window.lookup("releaseNotesBtn"), MouseEvent.MOUSE_RELEASED);
            assertTrue(webText(window.waitForPopup("Release notes")).contains("LDU2 release notes"));
        }
    }

    @Test
    void interfaceChoiceKeepsRightArrowWhileNoUpdateCanStartAndOpensOnEnter() throws Exception {
        try (FxWindow window = open(home)) {
            ComboBox<?> combo = window.lookup("networkInterfaceComboBox");
            // A one-element array lets the parent's handler record whether any KEY_PRESSED event
            // reached it from the combo.
            boolean[] passed = {false};
            fx(() -> {
                combo.getParent().addEventHandler(KeyEvent.KEY_PRESSED, event -> passed[0] = true);
                Event.fireEvent(combo, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.RIGHT, false, false, false, false));
                Event.fireEvent(combo, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
            });
            // Neither RIGHT nor ENTER may reach the parent; ENTER must open the interface list.
            assertFalse(passed[0]);
            waitFor("the interface list", combo::isShowing);
            // The list is hidden again before the window closes.
            fx(combo::hide);
        }
    }
}
