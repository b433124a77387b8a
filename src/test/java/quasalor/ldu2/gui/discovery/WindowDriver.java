/*
 * Drives the window from another process: main opens it on a fresh temporary home, registers
 * itself for built-device events, prints READY and then reads commands until standard input ends.
 * Each line is split on spaces and handed to run, which dispatches on the first word. The rows,
 * row and text helpers read only the visible rows of the device list and their labels, and every
 * read or action on the window goes through FxWindow.fx. Any Throwable from a command, including a
 * timeout from waitFor, is printed as FAIL and the loop goes on to the next line.
 */
package quasalor.ldu2.gui.discovery;

import com.google.common.eventbus.Subscribe;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Window;

import quasalor.ldu2.gui.FxWindow;
import quasalor.ldu2.gui.controller.SortAndFilterDeviceList.NetworkInterfaceCell;
import quasalor.ldu2.gui.event.DiscoveredDeviceBuiltEvent;
import quasalor.ldu2.gui.event.GuiEventBus;

/**
 * Runs the program's window (in the program's network namespace, under Xvfb) and works it the way
 * a user does, one command a line on standard input; prints what the window shows on standard
 * output, each command's answer ending with "OK" or "FAIL reason". It also prints "BUILT serial"
 * for each device that discovery hands to the window.
 */
public class WindowDriver {
    /**
     * Set once in main before any command is read, and shared by run and every helper below.
     */
    private static FxWindow window;

    /**
     * READY is printed only after the window is open and this object is subscribed, so a reader
     * can wait for it before sending the first command.
     */
    public static void main(String[] args) throws Exception {
        window = FxWindow.open(Files.createTempDirectory("ldu2-home"));
        GuiEventBus.register(new WindowDriver());
        System.out.println("READY");
        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // Splitting on a single space means an empty line gives one empty word, which reaches
            // the default case and fails; a missing argument throws ArrayIndexOutOfBoundsException
            // inside run and also prints FAIL.
            final String[] words = line.split(" ");
            try {
                run(words);
                System.out.println("OK");
            } catch (Throwable e) {
                System.out.println("FAIL " + e);
            }
        }
        window.close();
        // System.exit ends the JVM even if other non-daemon threads are still running after the
        // window is closed.
        System.exit(0);
    }

    /**
     * Called by the Guava event bus for each DiscoveredDeviceBuiltEvent posted to GuiEventBus,
     * because main registers an instance.
     */
    @Subscribe
    public void built(DiscoveredDeviceBuiltEvent event) {
        System.out.println("BUILT " + event.getDevice().getSerialNumber());
    }

    private static void run(String[] words) throws Exception {
        switch (words[0]) {
            case "interface": // chooses the combo box entry of this local address
                final ComboBox<NetworkInterfaceCell> combo = window.lookup("networkInterfaceComboBox");
                // The list is shown in its own call before the selection is made and then hidden
                // again in the next one.
                FxWindow.fx(combo::show);
                FxWindow.fx(() -> {
                    combo.getSelectionModel().select(combo.getItems().stream()
                            .filter(cell -> cell.getName().startsWith(words[1] + " ")).findFirst().orElseThrow());
                    combo.hide();
                });
                break;
            case "search":
                FxWindow.fx(((Button) window.lookup("searchDevicesButton"))::fire);
                break;
            case "searchDone": // waits for the search button to come back
                // The button being enabled again is taken as the end of the search, with up to 70
                // s allowed.
                waitFor("the search button", 70_000, () -> !window.lookup("searchDevicesButton").isDisabled());
                break;
            case "rows": // waits for this many rows (and the addresses given), then 2 s more, and prints them
                final List<String> addresses = List.of(words).subList(2, words.length);
                // All three must hold at once: the exact number of visible rows, no row with an
                // empty serial, and every given address present, while extra addresses are
                // allowed; a non-numeric count fails the command.
                waitFor(words[1] + " rows", 30_000, () -> rows().size() == Integer.parseInt(words[1])
                        && rows().stream().noneMatch(row -> text(row, "serial").isEmpty())
                        && rows().stream().map(row -> text(row, "ipAddress")).collect(Collectors.toList()).containsAll(addresses));
                Thread.sleep(2000);
                for (Node row : FxWindow.fx(WindowDriver::rows)) {
                    // Prints one line per row, for example "ROW name|label|address|serial|identify
                    // true|changeIp false".
                    System.out.println("ROW " + FxWindow.fx(() -> String.join("|", text(row, "productName"),
                            text(row, "deviceLabel"), text(row, "ipAddress"), text(row, "serial"),
                            "identify " + row.lookup("#identifyMeHBox").isVisible(),
                            "changeIp " + row.lookup("#changeIpHBox").isVisible())));
                }
                break;
            case "flashing": // the serials of the rows that flash within 2 s
                final List<String> flashing = new ArrayList<>();
                // Polls every 50 ms for 2 s; a row counts as flashing whenever its opacity is
                // below 1, and each serial is recorded once, in the order it was first seen.
                for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                    FxWindow.fx(() -> rows().stream().filter(row -> row.getOpacity() < 1).map(row -> text(row, "serial"))
                            .filter(serial -> !flashing.contains(serial)).forEach(flashing::add));
                }
                System.out.println("FLASHING " + flashing);
                break;
            case "identify": // clicks the row's identify icon; the popup shows and goes
                // The click goes to the first ImageView inside the row's identify box, not to the
                // box itself.
                click(FxWindow.fx(() -> FxWindow.nodes(row(words[1]).lookup("#identifyMeHBox"), n -> n instanceof ImageView).get(0)));
                final Window popup = window.waitForPopup("Visual identification in progress");
                System.out.println("POPUP shown");
                waitFor("the popup to hide", 10_000, () -> !popup.isShowing());
                System.out.println("POPUP hidden");
                break;
            case "dhcp": // serial
            case "static": // serial ip mask gateway ("-" leaves the gateway blank)
                click(row(words[1]).lookup("#changeIpHBox"));
                final Window settings = window.waitForPopup("Change IP settings of device");
                // For "dhcp" the dialog is applied as it opened; only "static" selects the
                // fixed-address option and fills in the three fields.
                if (words[0].equals("static")) {
                    FxWindow.fx(() -> {
                        ((RadioButton) settings.getScene().lookup("#fixIpRadioButton")).fire();
                        ((TextField) settings.getScene().lookup("#ipAddressTextField")).setText(words[2]);
                        ((TextField) settings.getScene().lookup("#subnetMaskTextField")).setText(words[3]);
                        ((TextField) settings.getScene().lookup("#defaultGatewayTextField"))
                                .setText(words[4].equals("-") ? "" : words[4]);
                    });
                }
                FxWindow.press(settings, "Apply");
                // Gives the settings dialog 5 s to close after Apply.
                waitFor("the settings window to close", 5_000, () -> !settings.isShowing());
                break;
            default:
                throw new IllegalArgumentException(words[0]);
        }
    }

    private static List<Node> rows() {
        // Hidden children are filtered out, so they are neither counted by "rows" nor found by
        // serial.
        return ((Pane) window.lookup("deviceList")).getChildren().stream().filter(Node::isVisible).collect(Collectors.toList());
    }

    private static Node row(String serial) {
        // Returns the first visible row whose serial label matches exactly; if none matches,
        // orElseThrow fails the command.
        return FxWindow.fx(() -> rows().stream().filter(row -> text(row, "serial").equals(serial)).findFirst().orElseThrow());
    }

    private static String text(Node row, String id) {
        final String text = ((Label) row.lookup("#" + id)).getText();
        // A null label text becomes "", so the empty-serial check and the string joins never see
        // null.
        return text == null ? "" : text;
    }

    private static void click(Node node) {
        // The synthetic primary-button click, with a click count of 1, is fired straight at the
        // node, so nothing depends on where the node sits on screen.
        FxWindow.fx(() -> node.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, true, null)));
    }

    private static void waitFor(String what, long ms, java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The condition is checked every 100 ms and the deadline only after a false result, so a
        // condition that is already true returns at once; past the deadline an AssertionError
        // names what was awaited.
        for (long end = System.currentTimeMillis() + ms; !FxWindow.fx(condition::getAsBoolean); Thread.sleep(100)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
        }
    }
}
