/*
 * Tests the HTTP backup, restore and preset flows against one Device on a loopback address that
 * serves both HTTP and LW3. Each test reads or seeds the device's files map directly, under keys
 * such as configuration and preset/<name>. It then runs a flow and checks the bytes that land on
 * the device or in a file of the temporary folder. Presets are backed up with BackupPresetFlow,
 * and each written file is restored with RestorePresetFlow through restorePreset().
 */
package quasalor.ldu2.deviceconfiguration;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import device.Device;
import quasalor.ldu2.deviceconfiguration.exception.PresetBackupException;
import quasalor.ldu2.deviceconfiguration.exception.RestoreException;
import quasalor.ldu2.deviceconfiguration.flow.BackupCreateOverHttpFlow;
import quasalor.ldu2.deviceconfiguration.flow.BackupPresetFlow;
import quasalor.ldu2.deviceconfiguration.flow.RestoreOverHttpFlow;
import quasalor.ldu2.deviceconfiguration.flow.RestorePresetFlow;
import quasalor.ldu2.deviceconfiguration.flow.argument.BackupCreateOverHttpFlowArgument;
import quasalor.ldu2.deviceconfiguration.flow.argument.BackupPresetFlowArgument;
import quasalor.ldu2.deviceconfiguration.flow.argument.PresetFileMetaData;
import quasalor.ldu2.deviceconfiguration.flow.argument.RestoreOverHttpFlowArgument;
import quasalor.ldu2.deviceconfiguration.flow.argument.RestorePresetFlowArgument;
import quasalor.ldu2.http.HttpProtocolConnectionArguments;

class HttpBackupRestoreTest {

    private static final String IP = "127.0.5.3";
    private static final String CONFIGURATION = "/api/V1/MANAGEMENT/CONFIGURATION";
    private static final String PRESETS = "/api/V1/PRESETS";
    private static final byte[] TEXT = "SET /A.b=1\r\nSET /C.d=two\r\n".getBytes(StandardCharsets.US_ASCII);
    /**
     * TEXT is plain LW3 lines with CRLF endings. BINARY holds a zero byte, 0xff, LF and CR, and
     * ';' followed by '$', the start of a header line, so a byte-exact round trip shows that none
     * of these was altered.
     */
    private static final byte[] BINARY = {0, (byte) 0xff, 10, 13, ';', '$', 7};

    @TempDir
    Path folder;

    /**
     * The given options follow the fixed ones, e.g. the HTTP user and password of the first test.
     */
    private static Device device(String... options) throws Exception {
        List<String> args = new ArrayList<>(List.of("--ip", IP, "--protocols", "http,lw3"));
        args.addAll(List.of(options));
        return new Device(args.toArray(new String[0])).start();
    }

    /**
     * Zero retries make a failed restore raise its exception at once; the preset is sent to
     * PRESETS under the given name.
     */
    private static void restorePreset(String file, String name) throws Exception {
        new RestorePresetFlow(RestorePresetFlowArgument.newBuilder().setDeviceIp(InetAddress.getByName(IP)).setPresetFilePath(file)
                .setRestoreUrl(PRESETS).setPresetName(name).setRetries(0).build()).execute();
    }

    @Test
    void backupOverHttpWritesTheDevicesConfigurationToABkpFile() throws Exception {
        try (Device device = device("--http-user", "admin", "--http-password", "secret")) {
            // Basic authentication, with the same user and password the device was started with.
            BackupCreateOverHttpFlow flow = new BackupCreateOverHttpFlow(BackupCreateOverHttpFlowArgument.newBuilder()
                    .setDeviceIp(InetAddress.getByName(IP)).setBackupFileUri("http://" + IP + CONFIGURATION).setBackupFolder(folder.toString())
                    .setAuthType(HttpProtocolConnectionArguments.AuthType.BASIC).setUser("admin").setPw("secret").setRetries(0).build());
            flow.execute();

            Path file = Path.of(flow.getBackupFilePath());
            // The file name is built from the device's part number and serial, and the file must
            // hold the device's configuration byte for byte.
            assertTrue(file.getFileName().toString().matches("backup_" + device.option("part-number") + "_" + device.option("serial") + "_.*\\.bkp"), file.toString());
            assertArrayEquals(device.files.get("configuration"), Files.readAllBytes(file));
        }
    }

    @Test
    void restoreOverHttpPutsTheFileBackOnTheDevice() throws Exception {
        try (Device device = device()) {
            Path file = Files.write(folder.resolve("saved.bkp"), BINARY);
            // No credentials are set here, and this device was started without an HTTP user.
            new RestoreOverHttpFlow(RestoreOverHttpFlowArgument.newBuilder().setDeviceIp(InetAddress.getByName(IP))
                    .setRestoreFileUri("http://" + IP + CONFIGURATION).setBackupFilePath(file.toString()).build()).execute();
            assertArrayEquals(BINARY, device.files.get("configuration"));
        }
    }

    @Test
    void aSinglePresetIsBackedUpAsTextAndRestored() throws Exception {
        try (Device device = device()) {
            device.files.put("preset/Scene 1", TEXT);
            // The URL encodes the space as %20, while the preset name keeps it.
            BackupPresetFlow flow = new BackupPresetFlow(BackupPresetFlowArgument.newBuilder().setDeviceIp(InetAddress.getByName(IP))
                    .setBackupFolderPath(folder.toString()).setBackupUrl(PRESETS + "/Scene%201").setPresetName("Scene 1")
                    .addKeyValue("PARTNUMBER", device.option("part-number")).build());
            flow.execute();

            String file = flow.getPresetFilePath();
            // The backup adds a ;$PARTNUMBER header from the key value, yet the restore below must
            // put back exactly TEXT, so that header must not reach the device.
            assertTrue(Files.readString(Path.of(file)).contains(";$PARTNUMBER=" + device.option("part-number")));
            // Removing the preset first shows that the restore recreates it rather than finding it
            // still in place.
            device.files.remove("preset/Scene 1");
            restorePreset(file, "Scene 1");
            assertArrayEquals(TEXT, device.files.get("preset/Scene 1"));
        }
    }

    @Test
    void severalPresetsAreBackedUpRawOrInBase64AndEachIsRestored() throws Exception {
        try (Device device = device()) {
            device.files.put("preset/text", TEXT);
            device.files.put("preset/binary", BINARY);
            // Only the binary preset is flagged with setBinaryContent(true); both must come back
            // byte for byte.
            BackupPresetFlow flow = new BackupPresetFlow(BackupPresetFlowArgument.newBuilder().setDeviceIp(InetAddress.getByName(IP))
                    .setBackupFolderPath(folder.toString()).setPresetFileMetaDataList(new PresetFileMetaData[] {
                        PresetFileMetaData.newBuilder().setName("text").setUrl(PRESETS + "/text").build(),
                        PresetFileMetaData.newBuilder().setName("binary").setUrl(PRESETS + "/binary").setBinaryContent(true).build()})
                    .build());
            flow.execute();

            // Clearing every file, the configuration included, leaves only the restores to fill
            // the two preset keys.
            device.files.clear();
            // After execute, the list carries each preset's written file path.
            for (PresetFileMetaData preset : flow.getPresetFileMetaDataList()) {
                restorePreset(preset.getFilePath(), preset.getName());
            }
            assertArrayEquals(TEXT, device.files.get("preset/text"));
            assertArrayEquals(BINARY, device.files.get("preset/binary"));
        }
    }

    @Test
    void aMissingPresetIsSkippedAndARefusedRestoreFails() throws Exception {
        try (Device device = device()) {
            device.files.put("preset/there", TEXT);
            // The missing preset comes first, so the flow must go on to the next preset after it
            // fails.
            BackupPresetFlow flow = new BackupPresetFlow(BackupPresetFlowArgument.newBuilder().setDeviceIp(InetAddress.getByName(IP))
                    .setBackupFolderPath(folder.toString()).setSocketTimeout(1000).setPresetFileMetaDataList(new PresetFileMetaData[] {
                        PresetFileMetaData.newBuilder().setName("missing").setUrl(PRESETS + "/missing").build(),
                        PresetFileMetaData.newBuilder().setName("there").setUrl(PRESETS + "/there").build()})
                    .build());
            // The flow still throws at the end, naming the skipped preset in brackets, and keeps
            // only the preset it saved.
            PresetBackupException skipped = assertThrows(PresetBackupException.class, flow::execute);
            assertTrue(skipped.getMessage().contains("[missing]"), skipped.getMessage());
            assertEquals(1, flow.getPresetFileMetaDataList().size());

            String file = flow.getPresetFileMetaDataList().get(0).getFilePath();
            // Restoring to /nowhere, a URL outside PRESETS, with zero retries must end in
            // RestoreException.
            assertThrows(RestoreException.class, () -> new RestorePresetFlow(RestorePresetFlowArgument.newBuilder()
                    .setDeviceIp(InetAddress.getByName(IP)).setPresetFilePath(file).setRestoreUrl("/nowhere").setPresetName("there")
                    .setRetries(0).build()).execute());
        }
    }
}
