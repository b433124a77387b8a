/*
 * Checks the deviceInfo command against local Devices on 127.0.11.x. It covers the full listing
 * for a device in application mode, the -v short form, the service type that parsing detects when
 * a device offers only one protocol, and the message for an address where no device answers.
 * Parsing is where the command contacts the device, so the probe test runs parse and execute
 * separately.
 */
package quasalor.ldu2.start.cli.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

import device.Device;
import quasalor.ldu2.devicediscovery.ServiceType;
import quasalor.ldu2.start.cli.exception.CliException;

class DeviceInfoCommandTest {

    @Test
    void printsEveryFieldOfADeviceInApplicationModeAndWithVThePackageVersionAlone() throws Exception {
        try (Device device = new Device("--ip", "127.0.11.1", "--protocols", "lw3", "--label", "Hall 7",
                "--package-version", "2.3.4b5", "--firmware-version", "2.3.4").start()) {
            // Lines are joined with the platform separator and end with one, as the command prints
            // them. No hardware version was given to the device, so that field prints null.
            assertEquals(new CliRun.Result(0, String.join(System.lineSeparator(),
                    "Product name:    Stand-in-Device",
                    "IP address:      127.0.11.1",
                    "Serial number:   0A0B0C0D",
                    "MAC address:     A8:5E:45:00:00:01",
                    "Part number:     91310001",
                    "Device label:    Hall 7",
                    "Package version: v2.3.4b5",
                    "CPU FW version:  v2.3.4",
                    "HW version:      null",
                    "Operation mode:  Application mode", "")), CliRun.run("deviceInfo", "-i", "127.0.11.1"));

            assertEquals(new CliRun.Result(0, "v2.3.4b5" + System.lineSeparator()),
                    CliRun.run("deviceInfo", "-i", "127.0.11.1", "-v"));
        }
    }

    /** A probe that finds nothing waits for its timeout (TFTP: 10 s), so the four run at once. */
    @Test
    void eachProtocolAloneTellsThePartNumberAndTheDeviceLibraryFillsItsFields() throws Exception {
        // Each protocol name starts a device that offers only that protocol, and it maps to the
        // service type the parse must detect for it.
        final Map<String, ServiceType> protocols = Map.of("lw3", ServiceType.LW3, "tftp", ServiceType.LDU1,
                "ldu2", ServiceType.LDU2, "http", ServiceType.UPDATE_REST_API_HTTP);
        final List<Device> devices = new ArrayList<>();
        final ExecutorService probes = Executors.newFixedThreadPool(protocols.size());
        try {
            // All parses are submitted at once to the four-thread pool, and the TreeMap then
            // checks their results in protocol-name order.
            final Map<String, Future<CliCommand>> commands = new TreeMap<>();
            int host = 2;
            for (String protocol : protocols.keySet()) {
                final String ip = "127.0.11." + host++;
                devices.add(new Device("--ip", ip, "--protocols", protocol, "--product-name", "Probe-" + protocol).start());
                commands.put(protocol, probes.submit(() -> CliRun.parse("deviceInfo", "-i", ip)));
            }
            for (Map.Entry<String, Future<CliCommand>> entry : commands.entrySet()) {
                // get waits for that probe to finish and rethrows any failure wrapped in an
                // ExecutionException.
                final DeviceInfoCommand command = (DeviceInfoCommand) entry.getValue().get();
                assertEquals(protocols.get(entry.getKey()), command.serviceType);
                final String output = CliRun.execute(command).output();
                assertTrue(output.contains("Product name:    Probe-" + entry.getKey()), output);
                assertTrue(output.contains("Part number:     91310001"), output);
            }
        } finally {
            // This runs even when a probe fails: it stops any probes still running and closes
            // every device started so far.
            probes.shutdownNow();
            devices.forEach(Device::close);
        }
    }

    @Test
    void anAddressThatDoesNotAnswerIsNamed() {
        // No device listens on .6, so parse itself throws a message that names the address.
        final CliException e = assertThrows(CliException.class,
                () -> CliRun.parse("deviceInfo", "-i", "127.0.11.6"));
        assertEquals("Could not acquire device's part number. Is the device reachable? IP: 127.0.11.6", e.getMessage());
    }
}
