/*
 * Restores one fixed LW3 backup onto a Device once for each network mode in the table. After each
 * restore it reads five properties back over the same connection and compares them with the row.
 * Each run also counts the flow's error responses and checks that progress was reported and that
 * it ended at 1.0.
 */
package quasalor.ldu2.deviceconfiguration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import device.Device;
import quasalor.ldu2.deviceconfiguration.command.argument.RestoreNetworkSettingsArgument;
import quasalor.ldu2.deviceconfiguration.command.argument.RestoreNetworkSettingsArgument.RestoreNetworkMode;
import quasalor.ldu2.deviceconfiguration.flow.RestoreOverLw3Flow;
import quasalor.ldu2.deviceconfiguration.flow.argument.RestoreOverLw3FlowArgument;
import quasalor.lw3protocol.command.BatchGetProperties;
import quasalor.lw3protocol.element.Property;
import quasalor.lw3protocol.network.TcpConnection;

class RestoreOverLw3FlowTest {

    private static final String IP = "127.0.4.5";
    /**
     * The backup opens with a ;$ header, a comment line and an empty line ahead of the commands.
     * Besides the label, it holds network settings, an ApplySettings call and a SerialNumber line.
     */
    private static final String BACKUP = ";$PARTNUMBER=91310001\r\n; a comment\r\n\r\n"
            + "SET /MANAGEMENT/UID.DeviceLabel=Restored\r\n"
            + "SET /MANAGEMENT/NETWORK.DhcpEnabled=false\r\n"
            + "SET /MANAGEMENT/NETWORK.StaticIpAddress=10.0.0.5\r\n"
            + "SET /MANAGEMENT/NETWORK.StaticNetworkMask=255.255.0.0\r\n"
            + "SET /MANAGEMENT/NETWORK.StaticGatewayAddress=10.0.0.1\r\n"
            + "SET /MANAGEMENT/NETWORK.HostName=restored\r\n"
            + "CALL /MANAGEMENT/NETWORK:ApplySettings()\r\n"
            + "SET /MANAGEMENT/UID.SerialNumber=0\r\n";

    @TempDir
    Path folder;

    @ParameterizedTest
    @CsvSource({
            // mode,    apply, label,     dhcp,  static ip,   current ip,  host name,       errors
            "KEEP,         false, Restored,  false, 127.0.4.5,   127.0.4.5,   device-0a0b0c0d, 1",
            "DHCP,         true,  Restored,  true,  127.0.4.5,   127.0.4.5,   device-0a0b0c0d, 1",
            "STATIC_MANUAL,true,  Restored,  false, 192.168.7.7, 192.168.7.7, device-0a0b0c0d, 1",
            "BACKUP,       true,  Restored,  false, 10.0.0.5,    10.0.0.5,    restored,        1",
            "NETWORK_ONLY, true,  Stand-in,  false, 10.0.0.5,    10.0.0.5,    restored,        0"})
    void theChosenNetworkSettingsAreRestored(RestoreNetworkMode mode, boolean apply, String label, String dhcp, String staticIp,
                                             String ipAddress, String hostName, int errors) throws Exception {
        Path file = Files.writeString(folder.resolve("backup.lw3"), BACKUP);
        RestoreNetworkSettingsArgument.RestoreNetworkSettingsArgumentBuilder network = RestoreNetworkSettingsArgument.newBuilder()
                .setRestoreNetworkMode(mode).setApplyNetworkSettings(apply);
        // Only STATIC_MANUAL is given addresses; the other modes take them from the device or the
        // file.
        if (mode == RestoreNetworkMode.STATIC_MANUAL) {
            network.setIpAddress("192.168.7.7").setSubnetMask("255.255.255.0").setDefaultGateway("192.168.7.1");
        }
        try (Device device = new Device("--ip", IP).start()) {
            TcpConnection connection = new TcpConnection(InetAddress.getByName(IP), 6107, 1000, 1000, 0);
            RestoreOverLw3Flow flow = new RestoreOverLw3Flow(RestoreOverLw3FlowArgument.newBuilder().setTcpConnection(connection)
                    .setBackupFilePath(file.toString()).setRestoreNetworkSettingsArgument(network.build()).build());
            List<Double> progress = new ArrayList<>();
            // The cast gives the method reference its Consumer<Double> target type.
            flow.subscribeToProgress((Consumer<Double>) progress::add);
            flow.execute();

            ArrayList<Property> properties = new ArrayList<>();
            for (String name : List.of("/MANAGEMENT/UID.DeviceLabel", "/MANAGEMENT/NETWORK.DhcpEnabled", "/MANAGEMENT/NETWORK.StaticIpAddress",
                    "/MANAGEMENT/NETWORK.IpAddress", "/MANAGEMENT/NETWORK.HostName")) {
                // Each name splits at its one dot into path and property, e.g.
                // /MANAGEMENT/UID.DeviceLabel gives path /MANAGEMENT/UID and property DeviceLabel.
                properties.add(new Property(name.split("\\.")[1], new quasalor.lw3protocol.element.Path(name.split("\\.")[0])));
            }
            // One batch request fills each Property's cached value; values are read in the order
            // of the names, which matches the table's columns.
            new BatchGetProperties(connection, properties).execute();
            List<String> values = new ArrayList<>();
            for (Property property : properties) {
                values.add(property.getCachedValue());
            }
            assertEquals(List.of(label, dhcp, staticIp, ipAddress, hostName), values);
            assertEquals(errors, flow.getRestoreErrorResponses().size());
            assertFalse(progress.isEmpty());
            assertEquals(1.0, progress.get(progress.size() - 1));
            connection.close();
        }
    }
}
