/*
 * Runs the update command with packages that TestPackages builds into a temp folder, one package
 * per update path (LDU2, LW3, HTTP preset, SCP and UPB). Each runs against a Device offering the
 * matching protocols, and the test then checks the files, versions and options left on the device.
 * Most runs go through CliRun in-process. A failed device shows as exit code 1 plus a closing list
 * of failed addresses, while a package that fits no device throws CliException.
 */
package quasalor.ldu2.start.cli.command;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import device.Device;
import quasalor.ldu2.TestPackages;
import quasalor.ldu2.legacy.uid.FirmwareVersionStorage;
import quasalor.ldu2.start.cli.exception.CliException;
import quasalor.lw3protocol.command.BatchRestoreFromCommandLines;
import quasalor.lw3protocol.network.TcpConnection;

class UpdateCommandTest {

    @TempDir
    Path folder;

    /**
     * Builds the package with the given name into this test's temp folder and returns its path.
     */
    private String build(String name) throws Exception {
        return TestPackages.build(name, folder).toString();
    }

    /**
     * Reads one file of a package from the classpath under /packages/name/, for comparison with
     * what reached a device. A missing resource makes getResourceAsStream return null, so the read
     * fails here.
     */
    private static byte[] packageFile(String name, String file) throws Exception {
        return UpdateCommandTest.class.getResourceAsStream("/packages/" + name + "/" + file).readAllBytes();
    }

    /**
     * Starts a device offering lw3, ldu2 and tftp; both tests that use cli-ldu2 call it.
     */
    private static Device ldu2Device(String ip) throws Exception {
        return new Device("--ip", ip, "--protocols", "lw3,ldu2,tftp").start();
    }

    /** Through Main in a process of its own: the progress reporter's thread runs until the program exits. */
    @Test
    void anLdu2PackageUpdatesTwoDevicesWithTheScriptsOptionsAndReportsTheOverallProgress() throws Exception {
        final String lfp2 = build("cli-ldu2");
        final Path log = folder.resolve("output.txt");
        try (Device a = ldu2Device("127.0.11.1"); Device b = ldu2Device("127.0.11.2")) {
            // The child process uses the same java binary and class path as the tests. Its
            // standard output and error are merged into one log file, which is read only after the
            // process ends.
            final Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-cp", System.getProperty("java.class.path"), "quasalor.ldu2.start.Main", "update", "-p", lfp2,
                    "-i", "127.0.11.1 127.0.11.2", "-f", "--label", "Hall 7", "-r")
                    .redirectErrorStream(true).redirectOutput(log.toFile()).start();
            try {
                // The run must finish within 60 seconds. destroyForcibly in finally stops the
                // process if it did not, and it also runs after a normal exit.
                assertTrue(process.waitFor(60, TimeUnit.SECONDS));
            } finally {
                process.destroyForcibly();
            }
            final String output = Files.readString(log);
            assertEquals(0, process.exitValue(), output);
            assertTrue(output.contains("All 2 update(s) finished successfully."), output);
            // The output must contain a progress line above zero, such as "Progress: 50%"; a line
            // showing only "Progress: 0%" does not match.
            assertTrue(Pattern.compile("Progress: [1-9]\\d*%").matcher(output).find(), output);
            for (Device device : List.of(a, b)) {
                assertArrayEquals(packageFile("cli-ldu2", "application.bin"), device.files.get("application.bin"));
                final var firmware = device.ldu2.firmware.get("application.bin");
                // Both the firmware entry and the package version must read 2.0.1 with RC number
                // 3, in the order major, minor, hotfix, RC.
                assertEquals(List.of(2, 0, 1, 3), List.of(firmware.getMajorVersion(), firmware.getMinorVersion(),
                        firmware.getHotfixNumber(), firmware.getRcNumber()));
                final var version = device.ldu2.packageVersion;
                assertEquals(List.of(2, 0, 1, 3), List.of(version.getMajorVersion(), version.getMinorVersion(),
                        version.getHotfixNumber(), version.getRcNumber()));
                assertEquals("Hall 7", device.option("label"));
                assertEquals("APPLICATION_FACTORY_DEFAULT_MODE", device.option("mode"));
            }
        }
    }

    @Test
    void anLw3PackageBacksUpIntoTheBackupFolderAndRestoresWithTheNetworkSettings() throws Exception {
        final String lfp2 = build("cli-lw3");
        final Path backups = folder.resolve("backups");
        try (Device device = new Device("--ip", "127.0.11.3", "--protocols", "lw3").start()) {
            final TcpConnection connection = new TcpConnection(InetAddress.getByName("127.0.11.3"), 6107, 1000, 1000, 0);
            new BatchRestoreFromCommandLines(connection, new ArrayList<>(List.of("SET /MANAGEMENT/NETWORK.DhcpEnabled=false",
                    "SET /MANAGEMENT/NETWORK.StaticIpAddress=10.0.0.9"))).execute();
            connection.close();

            assertEquals(0, CliRun.run("update", "-p", lfp2, "-i", "127.0.11.3", "-b", backups.toString()).exitCode());

            // The backup name carries the part number and the serial number, for example
            // backup_91310001_0A0B0C0D_….lw3.
            assertTrue(Arrays.stream(backups.toFile().list()).anyMatch(name -> name.matches("backup_91310001_0A0B0C0D_.*\\.lw3")));
            assertEquals("10.0.0.9", CliRun.lw3("127.0.11.3", "/MANAGEMENT/NETWORK", "IpAddress"));
        }
    }

    @Test
    void whenTheScriptThrowsOnOneDeviceOnlyThatOneIsListedAsFailed() throws Exception {
        final String lfp2 = build("cli-http");
        final Path backups = folder.resolve("backups");
        final byte[] preset = "SET /A.b=1\r\n".getBytes();
        // Backups are named by serial number and second: each device has its own, as real ones do.
        try (Device withPreset = new Device("--ip", "127.0.11.4", "--protocols", "http,lw3", "--serial", "0A0B0C04").start();
             Device without = new Device("--ip", "127.0.11.5", "--protocols", "http,lw3", "--serial", "0A0B0C05").start()) {
            // Only the first device holds preset/Day. The script therefore succeeds on it, copying
            // the preset to preset/Night and leaving a Day_ backup, and throws on the other
            // device.
            withPreset.files.put("preset/Day", preset);

            final CliRun.Result result = CliRun.run("update", "-p", lfp2, "-i", "127.0.11.4 127.0.11.5", "-b", backups.toString(),
                    "--restoreAs", "Night");

            assertEquals(1, result.exitCode());
            // The output must end with a failure list that names only .5, followed by the platform
            // line separator.
            assertTrue(result.output().endsWith("Failed to update the following device(s): 127.0.11.5" + System.lineSeparator()),
                    result.output());
            assertArrayEquals(preset, withPreset.files.get("preset/Night"));
            assertTrue(Arrays.stream(backups.toFile().list()).anyMatch(name -> name.startsWith("Day_91310001_")));
            assertNull(without.files.get("preset/Night"));
        }
    }

    @Test
    void anScpPackageCopiesItsFirmwareWithTheKeyItIsGiven() throws Exception {
        final String lfp2 = build("cli-scp");
        // The key pair is written as id_ecdsa and id_ecdsa.pub in the temp folder. The device
        // authorizes the public half, and --key passes the private one.
        final String key = folder.resolve("id_ecdsa").toString();
        final KeyPair pair = KeyPair.genKeyPair(new JSch(), KeyPair.ECDSA, 256);
        pair.writePrivateKey(key);
        pair.writePublicKey(key + ".pub", "test");
        pair.dispose();
        final Path root = folder.resolve("root");
        try (Device device = new Device("--ip", "127.0.11.6", "--protocols", "lw3,ssh", "--ssh-root", root.toString(),
                "--ssh-authorized-keys", key + ".pub").start()) {
            assertEquals(0, CliRun.run("update", "-p", lfp2, "-i", "127.0.11.6", "--key", key).exitCode());

            // The package's firmware.bin must arrive unchanged at the top of the device's SSH
            // root.
            assertArrayEquals(packageFile("cli-scp", "firmware.bin"), Files.readAllBytes(root.resolve("firmware.bin")));
        }
    }

    @Test
    void anUpbPackageWritesTheFileAndItsVersionIntoTheVersionStorage() throws Exception {
        final String lfp2 = build("cli-upb");
        // The device starts with app.bin at 1.0.0b1, and the package brings 2.1.0b4.
        try (Device device = new Device("--ip", "127.0.11.7", "--protocols", "tftp,upb", "--firmware", "app.bin:1.0.0b1").start()) {
            assertEquals(0, CliRun.run("update", "-p", lfp2, "-i", "127.0.11.7").exitCode());

            assertArrayEquals(packageFile("cli-upb", "app.bin"), device.files.get("INTFLASH5"));
            // The file lands in the INTFLASH5 entry. The 248 bytes of I2CEEPROM0 from offset 512
            // are parsed as a FirmwareVersionStorage, whose slot 0 must read "2.1.0b4 r0".
            final byte[] storage = Arrays.copyOfRange(device.files.get("I2CEEPROM0"), 512, 760);
            assertEquals("2.1.0b4 r0", FirmwareVersionStorage.newBuilder().parseFromByteArray(storage).build().getVersionAsString(0));
        }
    }

    @Test
    void parametersThatValidateParamsRefusesFailTheDeviceBeforeItIsTouched() throws Exception {
        final String lfp2 = build("cli-ldu2");
        try (Device device = ldu2Device("127.0.11.8")) {
            // The package's parameter check refuses the 17-character label. The device is
            // therefore listed as failed, and its mode and label stay as they were at start.
            final CliRun.Result result = CliRun.run("update", "-p", lfp2, "-i", "127.0.11.8", "--label", "Seventeen-letters");

            assertEquals(1, result.exitCode());
            assertTrue(result.output().contains("Failed to update the following device(s): 127.0.11.8"), result.output());
            assertEquals("APPLICATION_MODE", device.option("mode"));
            assertEquals("Stand-in", device.option("label"));
        }
    }

    @Test
    void aPackageForOtherPartNumbersIsRefusedBeforeAnyUpdate() throws Exception {
        final String lfp2 = build("cli-lw3");
        try (Device device = new Device("--ip", "127.0.11.9", "--protocols", "lw3", "--part-number", "91319999").start()) {
            // The device reports part number 91319999, which cli-lw3 does not support, so run
            // throws before any update and returns no exit code.
            final CliException e = assertThrows(CliException.class, () -> CliRun.run("update", "-p", lfp2, "-i", "127.0.11.9"));
            assertEquals("The package does not support every device.", e.getMessage());
        }
    }
}
