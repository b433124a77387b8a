/*
 * End-to-end tests of the update window. Each test starts Device processes and opens the program
 * on its own temporary home; open injects one discovered device per label and ticks its row, and
 * startUpdate and endOfRun drive a run to its closing popup. The results are then read back from
 * the devices' labels and from the window's counters, progress bars and row labels. Run records
 * update events from GuiEventBus, while devicePopup builds DevicePopupArgument objects for testing
 * identity reads and popup answers directly. close shuts the window and every started device after
 * each test.
 */
package quasalor.ldu2.gui.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static quasalor.ldu2.gui.FxWindow.fx;
import static quasalor.ldu2.gui.FxWindow.nodes;
import static quasalor.ldu2.gui.FxWindow.press;
import static quasalor.ldu2.gui.FxWindow.texts;
import static quasalor.ldu2.gui.FxWindow.waitFor;
import static quasalor.ldu2.legacy.LegacyFlowsTest.pin;

import java.net.InetAddress;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.common.eventbus.Subscribe;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import device.Device;
import quasalor.ldu2.TestPackages;
import quasalor.ldu2.devicediscovery.ServiceType;
import quasalor.ldu2.gui.FxWindow;
import quasalor.ldu2.gui.command.argument.DevicePopupArgument;
import quasalor.ldu2.gui.component.DevicePopup;
import quasalor.ldu2.gui.event.AllScriptDoneEvent;
import quasalor.ldu2.gui.event.DiscoveredDeviceBuiltEvent;
import quasalor.ldu2.gui.event.GuiEventBus;
import quasalor.ldu2.gui.event.ProgressEvent;
import quasalor.ldu2.gui.event.UpdateSuccessEvent;
import quasalor.ldu2.legacy.upb.file.config.GpioConfig;
import quasalor.ldu2.legacy.upb.file.config.I2cEepromConfig;
import quasalor.ldu2.script.devicequeryscript.DeviceQuery;
import quasalor.ldu2.script.devicequeryscript.DeviceScriptProvider;
import quasalor.ldu2.script.devicequeryscript.DiscoveredDevice;
import quasalor.lw3protocol.network.TcpConnection;

/**
 * Updates stand-in devices from the window with the windowupdate package, whose main.js acts on the
 * device's label: "fail" fails, "wait" stays at half progress until aborted, "popups" asks the user
 * and writes the answers to the label, any other label becomes "updated".
 */
class WindowUpdateTest {

    /**
     * JUnit provides a new directory for each test; it serves as the program's home and as the
     * place the package is built.
     */
    @TempDir
    Path home;

    /**
     * Every device a test starts is added here, so close can shut it even when the test fails.
     */
    private final List<Device> devices = new ArrayList<>();
    private FxWindow window;

    @AfterEach
    void close() throws Exception {
        // The window is null when a test fails before opening it.
        if (window != null) {
            window.close();
        }
        devices.forEach(Device::close);
    }

    /** Starts a stand-in per label on 127.0.13.1, .2, …, opens the package in the window, lists the devices and selects them. */
    private void open(String... labels) throws Exception {
        window = FxWindow.open(home, "--open=" + TestPackages.build("windowupdate", home));
        waitFor("the package opened", () -> window.stage.getTitle().contains("windowupdate.lfp2"));
        for (int i = 0; i < labels.length; i++) {
            final String ip = ip(i);
            // Serials are "0A0B0C1" followed by the index, for example 0A0B0C10 for the first
            // device; the popup test relies on that shared prefix.
            devices.add(new Device("--ip", ip, "--label", labels[i], "--serial", "0A0B0C1" + i,
                    "--protocols", "ldu2,lw3").start());
            // as device discovery reports a device that announces LW3
            DiscoveredDevice.DiscoveredDeviceBuilder found = DiscoveredDevice.newBuilder()
                    .setIp(InetAddress.getByName(ip)).setPartNumber(91310001).setServiceType(ServiceType.LW3);
            // The device query runs here on the test thread through call(), and its result is
            // posted exactly like a device found by discovery.
            GuiEventBus.post(new DiscoveredDeviceBuiltEvent(new DeviceQuery(found, DeviceScriptProvider.getInstance()).call().build()));
            // The row has to exist before its checkbox can be clicked, and that click selects the
            // device for the update.
            waitFor("the row of " + ip, () -> row(ip) != null);
            click(row(ip).lookup("#checkBox"));
        }
    }

    private static String ip(int i) {
        return "127.0.13." + (i + 1);
    }

    /** The device's row: an id starting with deviceListItem (its style follows its state) and its address. */
    private Node row(String ip) {
        // Returns null rather than throwing, so waitFor can poll it until the row appears.
        return fx(() -> nodes(window.stage.getScene().getRoot(), n -> n.getId() != null && n.getId().startsWith("deviceListItem")
                && n.lookup("#ipAddress") != null && ip.equals(((Label) n.lookup("#ipAddress")).getText()))
                .stream().findFirst().orElse(null));
    }

    private String text(String id) {
        return fx(() -> window.<Label>lookup(id).getText());
    }

    private static void click(Node node) {
        // The event's last flags differ from WindowDriver's click, and the event is fired through
        // Platform.runLater and Event.fireEvent rather than Node.fireEvent.
        Platform.runLater(() -> Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0,
                MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, true, false, false, null)));
        fx(() -> null);
    }

    private void startUpdate() {
        // Fires the start button without waiting for the run; endOfRun does the waiting.
        fx(() -> window.<Button>lookup("startUpdateButton").fire());
    }

    /** Waits for the end-of-run popup with this text, closes it and waits until the window is usable again. */
    private void endOfRun(String text) {
        press(window.waitForPopup(text), "OK");
        // The package button becoming enabled again marks the window as ready for the next action.
        waitFor("the window usable again", () -> !window.lookup("selectPackageButton").isDisabled());
    }

    private String label(int device) {
        // Reads the device's current label, which the update script rewrites.
        return devices.get(device).option("label");
    }

    @Test
    void updatesTwoDevicesToSuccess() throws Exception {
        open("one", "two");
        startUpdate();
        endOfRun("All 2 device(s) have been successfully updated.");

        assertEquals("updated", label(0));
        assertEquals("updated", label(1));
        assertEquals("2", text("success"));
        assertEquals("0", text("updating"));
        // A complete run sets the overall bar to 1.0, which the window shows as "100%".
        assertEquals(1.0, fx(() -> window.<ProgressBar>lookup("overallProgressBar").getProgress()), 1e-6);
        assertEquals("100%", text("progressPercent"));
        assertEquals(1.0, fx(() -> ((ProgressIndicator) row(ip(0)).lookup("#deviceUpdateProgressIndicator")).getProgress()), 1e-6);
    }

    @Test
    void aFailedUpdateEndsItsRowAndTheRun() throws Exception {
        open("fail");
        startUpdate();
        // A failed run raises the end-of-run popup and then an export-log popup, and both must be
        // closed before the row is checked.
        endOfRun("Some device updates have failed.");
        press(window.waitForPopup("Export log"), "OK");

        assertTrue(fx(() -> row(ip(0)).lookup("#errorLabel").isVisible()));
        // The failing script leaves the label unchanged.
        assertEquals("fail", label(0));
        assertEquals("1", text("failed"));
    }

    @Test
    void abortFromItsRowStopsThatDeviceOnly() throws Exception {
        open("wait", "one");
        startUpdate();
        // the other device is done and the waiting one stays at half: (1 + 0.5) / 2
        waitFor("75%", () -> "75%".equals(text("progressPercent")));
        assertEquals(0.5, fx(() -> ((ProgressIndicator) row(ip(0)).lookup("#deviceUpdateProgressIndicator")).getProgress()), 1e-6);

        // Aborting goes through the row's abort box and its confirmation, and only the waiting
        // device is affected.
        click(row(ip(0)).lookup("#abortHBox"));
        press(window.waitForPopup("Are you sure to abort"), "Yes");
        endOfRun("Some device updates have failed.");
        press(window.waitForPopup("Export log"), "OK");

        assertTrue(fx(() -> row(ip(0)).lookup("#abortedLabel").isVisible()));
        assertFalse(fx(() -> row(ip(1)).lookup("#abortedLabel").isVisible()));
        // The aborted device keeps its label "wait", while the other one still finishes as
        // "updated".
        assertEquals("wait", label(0));
        assertEquals("updated", label(1));
    }

    @Test
    void updateConsoleShowsTheLinesTheScriptLogs() throws Exception {
        open("one");
        startUpdate();
        endOfRun("All 1 device(s) have been successfully updated.");

        click(row(ip(0)).lookup("#logHBox"));
        // The console window is found among new windows by its title containing the device's
        // address, and it must show the line the script logged for label "one".
        waitFor("the update console with the script's line", () -> window.newWindows().stream()
                .filter(w -> w instanceof Stage && ((Stage) w).getTitle() != null && ((Stage) w).getTitle().contains(ip(0)))
                .anyMatch(w -> w.isShowing() && ((TextArea) w.getScene().lookup("#consoleArea")).getText().contains("[INFO] hello from one")));
    }

    @Test
    void scriptPopupsAreAnsweredAndApplyToAllAnswersForEveryDevice() throws Exception {
        // Both devices take the popup branch of the script, so each one raises a "Which way?"
        // popup, an alert and an options popup.
        open("popups", "popups");
        startUpdate();
        // answered as they show, as a user would: a popup's answer returns only once those shown after it are closed
        int devicePopups = 0;
        // Polls every 50 ms until the success popup appears, answering whichever known popup is
        // showing; the assertion fails the test after FxWindow.TIMEOUT_MS.
        for (long end = System.currentTimeMillis() + FxWindow.TIMEOUT_MS; popup("have been successfully updated") == null; Thread.sleep(50)) {
            assertTrue(System.currentTimeMillis() < end, "Timed out answering the popups");
            final Window popup = popup("Alert for ", "Which way?", "Options for ");
            // Joining the texts with line breaks lets the identity check below match across the
            // separate product, label and serial lines.
            final String text = popup == null ? "" : String.join("\n", texts(popup.getScene().getRoot()));
            if (text.contains("Which way?")) {
                // The apply-to-all checkbox ticked below should give the second device the same
                // answer, so only one such popup is expected.
                devicePopups++;
                // the device's identity read over LW3
                assertTrue(text.contains("Product name: Stand-in-Device\nDevice label: popups\nSerial number: 0A0B0C1"), text);
                fx(() -> {
                    select(popup, "right");
                    ((CheckBox) nodes(popup.getScene().getRoot(), n -> n instanceof CheckBox).get(0)).setSelected(true);
                });
                press(popup, "OK");
            } else if (text.contains("Options for " + ip(0))) {
                fx(() -> select(popup, "second"));
                press(popup, "OK");
            } else if (popup != null) {
                // Options popups for any other device are cancelled, which the existing note below
                // ties to the -1; any other known popup, such as an alert, gets OK.
                press(popup, text.contains("Options for ") ? "Cancel" : "OK");
            }
        }
        endOfRun("All 2 device(s) have been successfully updated.");

        assertEquals(1, devicePopups);
        // button, radio button and option of each device; Cancel gives -1
        assertEquals("OK 1 1", label(0));
        assertEquals("OK 1 -1", label(1));
    }

    /** A showing popup of the program with a text containing one of these parts, or null. */
    private Window popup(String... parts) {
        // Returns the first window other than the main stage that has a scene with a text
        // containing any of the parts, or null if none is showing.
        return fx(() -> window.newWindows().stream().filter(w -> w != window.stage && w.getScene() != null
                && texts(w.getScene().getRoot()).stream().anyMatch(t -> List.of(parts).stream().anyMatch(t::contains)))
                .findFirst().orElse(null));
    }

    private static void select(Window popup, String radioButton) {
        ((RadioButton) nodes(popup.getScene().getRoot(), n -> n instanceof RadioButton && radioButton.equals(((RadioButton) n).getText())).get(0)).setSelected(true);
    }

    /** What the window hears of a run: a device's progress and success, and the end of the run. */
    public static class Run {
        /**
         * Wrapped so that every addition and the test's later reads go through the list's single
         * lock.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void progress(ProgressEvent event) {
            events.add("progress " + event.getCheckpoint().getIdString());
        }

        @Subscribe
        public void success(UpdateSuccessEvent event) {
            events.add("success " + event.getIdString());
        }

        @Subscribe
        public void done(AllScriptDoneEvent event) {
            events.add("done");
        }
    }

    @Test
    void runEndsOnceAfterItsLastQueuedDeviceAndItsEventsCarryTheRowsIdString() throws Exception {
        // The property is set only while the window opens and is cleared in finally, so later
        // tests never see it.
        System.setProperty("maxUpdateCount", "1");
        try {
            open("one", "two");
        } finally {
            System.clearProperty("maxUpdateCount");
        }
        Run run = new Run();
        GuiEventBus.register(run);
        startUpdate();
        endOfRun("All 2 device(s) have been successfully updated.");

        // distinct collapses repeated progress events; the expected order has the first device
        // succeed before the second makes progress, and ends with a single done.
        assertEquals(List.of("progress " + ip(0), "success " + ip(0), "progress " + ip(1), "success " + ip(1), "done"),
                run.events.stream().distinct().toList());
        assertEquals(1, Collections.frequency(run.events, "done"));
    }

    @Test
    void devicePopupReadsTheIdentityOverLdu2ElseTheLegacyUidWhenLw3DoesNotAnswer() throws Exception {
        devices.add(new Device("--ip", ip(2), "--protocols", "ldu2", "--label", "Hall", "--mac", "A8:5E:45:00:00:03").start());
        devices.add(new Device("--ip", ip(3), "--protocols", "upb,tftp", "--label", "Room 4").start());
        window = FxWindow.open(home);
        // The EEPROM is described by clock pin GPIO 6, data pin GPIO 7, bus address 0xA0 and type
        // 24LC32K; only the second popup is given it.
        I2cEepromConfig uidEeprom = I2cEepromConfig.newBuilder().setScl(pin(GpioConfig.GPIO_PIN_6))
                .setSda(pin(GpioConfig.GPIO_PIN_7)).setI2cAddress(0xA0)
                .setEepromType(I2cEepromConfig.EepromType.EEPROM_24LC32K).build();

        assertEquals(List.of("Stand-in-Device", "Hall", "0A0B0C0D", "A8:5E:45:00:00:03"), identity(devicePopup(ip(2)).build()));
        assertEquals(List.of("Stand-in-Device", "Room 4", "0A0B0C0D", "A8:5E:45:00:00:01"),
                identity(devicePopup(ip(3)).setUidEepromConfig(uidEeprom).build()));
    }

    @Test
    void aDevicePopupClosedWithoutApplyToAllKeepsItsAnswerWhenALaterOneAppliesToAll() throws Exception {
        devices.add(new Device("--ip", ip(2), "--protocols", "ldu2").start());
        window = FxWindow.open(home);
        // Both popups share the id "same" and show the apply-to-all checkbox, so the second answer
        // could in principle reach the first.
        final DevicePopupArgument argument = devicePopup(ip(2)).setPopupId("same").setButtons(new String[] {"OK", "Cancel"})
                .setApplyToAllCheckBoxVisibility(true).build();
        final List<DevicePopup> popups = new ArrayList<>();
        // The first popup is cancelled with apply-to-all unticked, then the second is answered OK
        // with it ticked; the first must still report Cancel.
        for (String button : List.of("Cancel", "OK")) {
            // showAndWait blocks its caller, so it runs through Platform.runLater and the test
            // thread stays free to answer.
            Platform.runLater(() -> {
                popups.add(new DevicePopup(argument));
                popups.get(popups.size() - 1).showAndWait();
            });
            final Window popup = window.waitForPopup("Apply to all");
            fx(() -> ((CheckBox) nodes(popup.getScene().getRoot(), n -> n instanceof CheckBox).get(0)).setSelected(button.equals("OK")));
            press(popup, button);
        }

        assertEquals("Cancel", fx(() -> popups.get(0).getPopupResults().getButtonClicked()));
    }

    private DevicePopupArgument.DevicePopupArgumentBuilder devicePopup(String ip) throws Exception {
        // Connects to port 6107 of the given address; every popup built from this builder is owned
        // by the main stage and has the same icon, header and content.
        return DevicePopupArgument.newBuilder().setTcpConnection(new TcpConnection(InetAddress.getByName(ip), 6107, 500, 500, 0))
                .setOwnerWindow(window.stage).setIconType(DevicePopupArgument.IconType.INFO).setHeaderText("h").setContentText("c");
    }

    private static List<String> identity(DevicePopupArgument argument) {
        // The order is product name, label, serial number and MAC address, matching the expected
        // lists above.
        return List.of(argument.getProductName(), argument.getDeviceLabel(), argument.getSerialNumber(), argument.getMacAddress());
    }
}
