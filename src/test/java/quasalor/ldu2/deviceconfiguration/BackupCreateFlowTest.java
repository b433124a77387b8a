/*
 * Tests the LW3 backup flow against two Device instances on loopback addresses. The first test
 * backs up one device to a timestamped .lw3 file in a JUnit temporary folder, restores that file
 * onto the second device and compares both configurations. configuration() reads each
 * configuration by running a fresh BackupOverLw3 and turning each backup object into its restore
 * command. The second test passes a converter script, built by script(), that edits the backup
 * text using the flow's key values, then passes a broken script that must fail.
 */
package quasalor.ldu2.deviceconfiguration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import device.Device;
import quasalor.ldu2.deviceconfiguration.algorithm.Lw3ToSB;
import quasalor.ldu2.deviceconfiguration.command.argument.RestoreNetworkSettingsArgument;
import quasalor.ldu2.deviceconfiguration.command.argument.RestoreNetworkSettingsArgument.RestoreNetworkMode;
import quasalor.ldu2.deviceconfiguration.command.backup.BackupOverLw3;
import quasalor.ldu2.deviceconfiguration.exception.ConvertException;
import quasalor.ldu2.deviceconfiguration.flow.BackupCreateFlow;
import quasalor.ldu2.deviceconfiguration.flow.RestoreOverLw3Flow;
import quasalor.ldu2.deviceconfiguration.flow.argument.BackupCreateFlowArgument;
import quasalor.ldu2.deviceconfiguration.flow.argument.RestoreOverLw3FlowArgument;
import quasalor.ldu2.lfp.IInputStreamProvider;
import quasalor.lw3protocol.network.TcpConnection;

class BackupCreateFlowTest {

    @TempDir
    Path folder;

    @Test
    void theBackupOfOneDeviceRestoresItsStateOnAnother() throws Exception {
        // Device a gets a label with a backslash, a tab, '=' and parentheses, so the round trip
        // below must carry these characters through the file and back.
        try (Device a = new Device("--ip", "127.0.4.3", "--serial", "AAAA0001", "--label", "Hall \\ 2\tA=B(1)").start();
             Device b = new Device("--ip", "127.0.4.4", "--serial", "BBBB0002").start()) {
            TcpConnection connectionA = connect("127.0.4.3");
            TcpConnection connectionB = connect("127.0.4.4");
            // The PARTNUMBER key value shows up twice: in the file name and as the file's first
            // header line.
            BackupCreateFlow backup = new BackupCreateFlow(BackupCreateFlowArgument.newBuilder().setTcpConnection(connectionA)
                    .setBackupFolder(folder.toString()).addKeyValue("PARTNUMBER", "91310001").build());
            backup.execute();

            Path file = Path.of(backup.getBackupFilePath());
            // Name shape: backup_, the part number, the serial AAAA0001, then the date as four
            // digits and two dash-separated pairs, an underscore, and the time as three
            // dash-separated pairs.
            assertTrue(file.getFileName().toString().matches("backup_91310001_AAAA0001_\\d{4}(-\\d\\d){2}_\\d\\d(-\\d\\d){2}\\.lw3"), file.toString());
            assertTrue(Files.readString(file, Charset.defaultCharset()).startsWith(";$PARTNUMBER=91310001\r\n"));
            // The devices must differ before the restore, so that the equality after it shows the
            // restore's effect rather than equal defaults.
            assertNotEquals(configuration(connectionA), configuration(connectionB));

            // BACKUP mode takes the network settings from the file as well.
            new RestoreOverLw3Flow(RestoreOverLw3FlowArgument.newBuilder().setTcpConnection(connectionB).setBackupFilePath(file.toString())
                    .setRestoreNetworkSettingsArgument(RestoreNetworkSettingsArgument.newBuilder().setRestoreNetworkMode(RestoreNetworkMode.BACKUP).build())
                    .build()).execute();

            assertEquals(configuration(connectionA), configuration(connectionB));
            connectionA.close();
            connectionB.close();
        }
    }

    @Test
    void aConverterScriptRewritesTheBackup() throws Exception {
        try (Device device = new Device("--ip", "127.0.4.3", "--label", "Old").start()) {
            TcpConnection connection = connect("127.0.4.3");
            // The script sees the key values as partNumber, version and revision: with 91310001,
            // 2.1.0 and 7 it rewrites DeviceLabel=Old to DeviceLabel=91310001 2.1.0 r7, and its
            // converterWarnings value is what getConverterWarnings returns.
            BackupCreateFlow backup = new BackupCreateFlow(BackupCreateFlowArgument.newBuilder().setTcpConnection(connection)
                    .setBackupFolder(folder.toString()).addKeyValue("PARTNUMBER", "91310001").addKeyValue("VERSION", "2.1.0")
                    .addKeyValue("REVISION", "7").setConvertScriptInputStreamProvider(script(
                            "restoreData = restoreData.replace('DeviceLabel=Old', 'DeviceLabel=' + partNumber + ' ' + version + ' r' + revision);"
                                    + "converterWarnings = 'label renamed';"))
                    .build());
            backup.execute();

            // A converted backup goes to a file whose name ends in _converted.lw3.
            assertTrue(backup.getBackupFilePath().endsWith("_converted.lw3"));
            String converted = Files.readString(Path.of(backup.getBackupFilePath()), Charset.defaultCharset());
            assertTrue(converted.contains("SET /MANAGEMENT/UID.DeviceLabel=91310001 2.1.0 r7\r\n"), converted);
            // The ;$VERSION header line stays in the converted file.
            assertTrue(converted.contains(";$VERSION=2.1.0\r\n"), converted);
            assertEquals("label renamed", backup.getConverterWarnings());

            // restoreData = ; is a syntax error, so this flow must throw ConvertException.
            BackupCreateFlow broken = new BackupCreateFlow(BackupCreateFlowArgument.newBuilder().setTcpConnection(connection)
                    .setBackupFolder(folder.toString()).setConvertScriptInputStreamProvider(script("restoreData = ;")).build());
            assertThrows(ConvertException.class, broken::execute);
            connection.close();
        }
    }

    private static TcpConnection connect(String ip) throws Exception {
        return new TcpConnection(InetAddress.getByName(ip), 6107, 1000, 1000, 0);
    }

    /** The device's configuration as the lines that restore it. */
    private static List<String> configuration(TcpConnection connection) throws Exception {
        // A fresh BackupOverLw3 reads the device's current state on each call; lines keep the
        // backup objects' order, so assertEquals on two lists also compares order.
        BackupOverLw3 backup = new BackupOverLw3(connection);
        backup.execute();
        List<String> lines = new ArrayList<>();
        for (Object element : backup.getBackupObjects()) {
            lines.add(Lw3ToSB.convertLw3ProtocolObjectToLw3Command(element).toString());
        }
        return lines;
    }

    /**
     * Each getInputStream call returns a new stream over the same UTF-8 bytes, so the script can
     * be read more than once; getSize is the byte count, not the character count.
     */
    private static IInputStreamProvider script(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return new IInputStreamProvider() {
            @Override
            public Long getSize() {
                return (long) bytes.length;
            }

            @Override
            public InputStream getInputStream() {
                return new ByteArrayInputStream(bytes);
            }
        };
    }
}
