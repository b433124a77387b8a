/*
 * Round-trips generated protobuf messages through their byte form. Version messages nest shared
 * Date and BuildJob values. The LMDMP messages are built by argument classes from text MAC, IP and
 * netmask strings, and the tests check the bytes those strings turn into.
 */
package quasalor.protobuf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.protobuf.ByteString;

import org.junit.jupiter.api.Test;

import quasalor.ldu2.lmdmp.command.argument.EnableDhcp;
import quasalor.ldu2.lmdmp.command.argument.SetStaticNetworkSettings;
import quasalor.ldu2.lmdmp.exception.LmdmpException;
import quasalor.protobuf.lmdmp.LwMulticastDeviceManagementProtocol.QuasalorMulticastDeviceManagementProtocol;
import quasalor.protobuf.uid2.BuildJobMessage;
import quasalor.protobuf.uid2.DateMessage;
import quasalor.protobuf.uid2.FirmwareVersionMessage.FirmwareVersion;
import quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion;

class GeneratedMessagesTest {

    /**
     * Shared nested values, built once and reused by both version messages.
     */
    private static final DateMessage.Date DATE = DateMessage.Date.newBuilder()
            .setYear(2024).setMonth(5).setDay(6).setHour(7).setMinute(8).build();
    private static final BuildJobMessage.BuildJob JOB = BuildJobMessage.BuildJob.newBuilder()
            .setJobNumber(42).setJobName("nightly").build();

    @Test
    void versionMessagesRoundTripWithTheirNestedTypes() throws Exception {
        FirmwareVersion firmware = FirmwareVersion.newBuilder().setMajorVersion(1).setMinorVersion(2)
                .setDateOfUpdate(DATE).setBuildJob(JOB).setGitHash(0xABCDEFL).setFirmwareName("fw").build();
        // Protobuf messages compare by field values, so a lossless serialize-then-parse round trip
        // gives an equal message.
        assertEquals(firmware, FirmwareVersion.parseFrom(firmware.toByteArray()));
        // Checks the descriptor's full name for the buildJob field's type, which includes the
        // schema package "Quasalor.Uid2".
        assertEquals("Quasalor.Uid2.BuildJob",
                FirmwareVersion.getDescriptor().findFieldByName("buildJob").getMessageType().getFullName());

        PackageVersion pkg = PackageVersion.newBuilder().setMajorVersion(3).setMinorVersion(4)
                .setDateOfUpdate(DATE).setBuildJob(JOB).setSvnRevision(99).build();
        assertEquals(pkg, PackageVersion.parseFrom(pkg.toByteArray()));
    }

    @Test
    void lmdmpMessagesBuiltByTheArgumentsRoundTrip() throws Exception {
        QuasalorMulticastDeviceManagementProtocol dhcp = new EnableDhcp("A8:5E:45:01:02:03").getMessage();
        QuasalorMulticastDeviceManagementProtocol back = QuasalorMulticastDeviceManagementProtocol.parseFrom(dhcp.toByteArray());
        // The colon-separated hex MAC becomes six raw bytes; 0xA8 needs a cast because it is above
        // 127, the largest byte value.
        assertArrayEquals(new byte[] {(byte) 0xA8, 0x5E, 0x45, 1, 2, 3}, back.getEnableDhcp().getDestinationMac().toByteArray());

        QuasalorMulticastDeviceManagementProtocol fixed =
                new SetStaticNetworkSettings("A8:5E:45:01:02:03", "192.168.0.10", "255.255.255.0", "192.168.0.1").getMessage();
        back = QuasalorMulticastDeviceManagementProtocol.parseFrom(fixed.toByteArray());
        // The dotted IPv4 text becomes four raw bytes in the order written.
        assertEquals(ByteString.copyFrom(new byte[] {(byte) 192, (byte) 168, 0, 10}), back.getSetStaticNetworkSettings().getIp());
        assertEquals(ByteString.copyFrom(new byte[] {(byte) 255, (byte) 255, (byte) 255, 0}), back.getSetStaticNetworkSettings().getNetmask());

        assertThrows(LmdmpException.class, () -> new SetStaticNetworkSettings("A8:5E:45:01:02:03", "192.168.0.10", "255.0.255.0", "192.168.0.1"));
    }
}
