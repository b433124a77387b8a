/*
 * Runs three end-to-end checks against a control server that StandIn.launch starts in a fresh
 * temporary home: the REST API's version and device list, the deviceInfo command's printed report,
 * and discovery turning each server device into a built-device GUI event. Each test stops the
 * launched server in a finally block, so a failed assertion does not leave it running into the
 * next test.
 */
package quasalor.ldu2.bluerivercontrolserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.TimeUnit;

import com.google.common.eventbus.Subscribe;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import quasalor.ldu2.devicediscovery.bluerivercontrolserver.DeviceDiscoveryBlueRiver;
import quasalor.ldu2.gui.event.DiscoveredDeviceBuiltEvent;
import quasalor.ldu2.gui.event.GuiEventBus;
import quasalor.ldu2.start.cli.CliParser;

class BlueRiverControlServerTest {

    @TempDir
    Path home;

    @Test
    void startRunsTheControlServerOfTheProgramsResources() throws Exception {
        StandIn.launch(home);
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            assertEquals("1.0.0", new BlueRiverRestApi().getVersion());
            // Order matters: the list must name StandIn.DEVICE first, then a85e450f0002.
            assertEquals(List.of(StandIn.DEVICE, "a85e450f0002"), new BlueRiverRestApi().getAllQuasalorDeviceIds(client));
        } finally {
            StandIn.stopLaunched();
        }
    }

    @Test
    void deviceInfoRecognisesADeviceThroughTheServer() throws Exception {
        StandIn.launch(home);
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // System.out is swapped so the command's report can be matched, and it is restored in
            // finally even if execute throws.
            System.setOut(new PrintStream(printed, true));
            assertEquals(0, new CliParser(new String[] {"deviceInfo", "-i", "127.0.15.1"}).getCliCommand().execute());
        } finally {
            System.setOut(out);
            StandIn.stopLaunched();
        }
        // (?s) lets .* cross line breaks, so the fields may sit on separate lines but must appear
        // in this order, each with at least one space after its colon.
        assertTrue(printed.toString().matches("(?s).*Serial number: +450F0001.*Part number: +91310001.*Device label: +BlueRiver-0001"
                + ".*Package version: +v1.0.0b1.*CPU FW version: +v1.0.0.*"), printed.toString());
    }

    @Test
    void discoveryBuildsEveryDeviceOfTheServer() throws Exception {
        // A concurrent set because events may arrive on other threads; entries read id@address.
        final Set<String> found = new ConcurrentSkipListSet<>();
        final Object listener = new Object() {
            @Subscribe
            public void built(DiscoveredDeviceBuiltEvent event) {
                found.add(event.getDevice().getDeviceId() + "@" + event.getDevice().getIp().getHostAddress());
            }
        };
        StandIn.launch(home);
        // Registered before discovery starts, so no built event is missed.
        GuiEventBus.register(listener);
        try {
            new DeviceDiscoveryBlueRiver().start();
            // Polls every 100 ms until both devices are found or 30 s pass; the assertion then
            // shows what was missing.
            for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30); found.size() < 2 && System.nanoTime() < end; ) {
                Thread.sleep(100);
            }
        } finally {
            GuiEventBus.unregister(listener);
            StandIn.stopLaunched();
        }
        // Each device must be built once, at its own loopback address.
        assertEquals(Set.of(StandIn.DEVICE + "@127.0.15.1", "a85e450f0002@127.0.15.2"), found);
    }
}
