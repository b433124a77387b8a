/*
 * Checks the restore command, which sends the SET and CALL lines of a saved file to each device
 * named with -i, by reading each device's label and IP address afterwards. With -k, the devices
 * keep their own addresses. Without it, both devices take the file's static 10.0.0.5.
 */
package quasalor.ldu2.start.cli.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import device.Device;

class RestoreCommandTest {

    /**
     * The part number line matches the 91310001 these Devices report, and every line ends in CRLF.
     */
    private static final String BACKUP = ";$PARTNUMBER=91310001\r\n"
            + "SET /MANAGEMENT/UID.DeviceLabel=Restored\r\n"
            + "SET /MANAGEMENT/NETWORK.DhcpEnabled=false\r\n"
            + "SET /MANAGEMENT/NETWORK.StaticIpAddress=10.0.0.5\r\n"
            + "CALL /MANAGEMENT/NETWORK:ApplySettings()\r\n";

    @TempDir
    Path folder;

    /** The device's label and current IP address. */
    private static List<String> state(String ip) throws Exception {
        return List.of(CliRun.lw3(ip, "/MANAGEMENT/UID", "DeviceLabel"), CliRun.lw3(ip, "/MANAGEMENT/NETWORK", "IpAddress"));
    }

    @Test
    void theFileIsRestoredOntoTwoDevicesKeepingTheirNetworkSettingsOrApplyingTheFiles() throws Exception {
        final String file = Files.writeString(folder.resolve("saved config.lw3"), BACKUP).toString();
        try (Device a = new Device("--ip", "127.0.11.1", "--protocols", "lw3").start();
             Device b = new Device("--ip", "127.0.11.2", "--protocols", "lw3").start()) {
            // Both addresses are passed as one -i value separated by a space.
            assertEquals(0, CliRun.run("restore", "-b", file, "-i", "127.0.11.1 127.0.11.2", "-k").exitCode());
            assertEquals(List.of("Restored", "127.0.11.1"), state("127.0.11.1"));
            assertEquals(List.of("Restored", "127.0.11.2"), state("127.0.11.2"));

            assertEquals(0, CliRun.run("restore", "-b", file, "-i", "127.0.11.1 127.0.11.2").exitCode());
            assertEquals(List.of("Restored", "10.0.0.5"), state("127.0.11.1"));
            assertEquals(List.of("Restored", "10.0.0.5"), state("127.0.11.2"));
        }
    }

    /** Outside its application the stand-in closes LW3 connections at once; an absent host costs a minute of retries. */
    @Test
    void aDeviceWhoseLw3DoesNotAnswerIsNamedAndTheOthersAreRestored() throws Exception {
        final String file = Files.writeString(folder.resolve("saved.lw3"), BACKUP).toString();
        try (Device device = new Device("--ip", "127.0.11.1", "--protocols", "lw3").start();
             Device silent = new Device("--ip", "127.0.11.3", "--protocols", "lw3", "--mode", "UPDATE_MODE").start()) {
            // The device in update mode is listed first, so its failure must not stop the restore
            // of the device after it. Exit code 1 marks the failure, and only the failing address
            // appears in the output.
            final CliRun.Result result = CliRun.run("restore", "-b", file, "-i", "127.0.11.3 127.0.11.1", "-k");

            assertEquals(1, result.exitCode());
            assertTrue(result.output().contains("IP: 127.0.11.3"), result.output());
            assertFalse(result.output().contains("127.0.11.1"), result.output());
            assertEquals(List.of("Restored", "127.0.11.1"), state("127.0.11.1"));
        }
    }
}
