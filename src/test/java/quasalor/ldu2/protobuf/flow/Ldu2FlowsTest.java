package quasalor.ldu2.protobuf.flow;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.HexFormat;
import java.util.function.Consumer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import device.Device;
import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.Ldu2ProtocolConnectionParameters;
import quasalor.ldu2.protobuf.command.GetFirmwareList;
import quasalor.ldu2.protobuf.command.GetIpSettings;
import quasalor.ldu2.protobuf.command.GetLabel;
import quasalor.ldu2.protobuf.command.GetMode;
import quasalor.ldu2.protobuf.command.GetPackageVersion;
import quasalor.ldu2.protobuf.command.GetStatistics;
import quasalor.ldu2.protobuf.command.GetUid2;
import quasalor.ldu2.protobuf.command.argument.DeviceMode;
import quasalor.ldu2.protobuf.command.argument.EraseStatusArgument;
import quasalor.ldu2.protobuf.command.argument.FirmwareVersionArgument;
import quasalor.ldu2.protobuf.command.argument.IpArgument;
import quasalor.ldu2.protobuf.command.argument.PackageVersionArgument;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;
import quasalor.protobuf.ldu2protocol.Ldu2Protocol;
import quasalor.protobuf.ldu2protocol.Ldu2ProtocolEnums;
import quasalor.uid2.VersionControlSystem;

class Ldu2FlowsTest {

    private Device device;
    private Ldu2ProtocolConnection connection;

    @BeforeEach
    void startDevice() throws Exception {
        device = new Device("--ip", "127.0.3.1", "--protocols", "ldu2", "--label", "Hall A").start();
        connection = new Ldu2ProtocolConnection(new Ldu2ProtocolConnectionParameters(InetAddress.getByName("127.0.3.1")));
    }

    @AfterEach
    void stopDevice() {
        device.close();
    }

    @Test
    void readsTheDeviceState() throws Exception {
        final GetMode mode = new GetMode(connection);
        mode.execute();
        assertEquals(DeviceMode.DEVICE_APPLICATION_MODE, mode.getMode());

        final GetUid2 uid = new GetUid2(connection);
        uid.execute();
        assertEquals(91310001L, uid.getUid2Argument().getPartNumber());
        assertEquals("0A0B0C0D", uid.getUid2Argument().getSerialNumber());
        assertEquals("Stand-in-Device", uid.getUid2Argument().getDeviceName());
        assertArrayEquals(new byte[] {(byte) 0xA8, 0x5E, 0x45, 0, 0, 1}, uid.getUid2Argument().getMacAddressList().get(0));

        final GetPackageVersion packageVersion = new GetPackageVersion(connection);
        packageVersion.execute();
        assertEquals("v1.0.0b1", packageVersion.getPackageVersionArgument().getPackageVersionShortAsString());

        final GetFirmwareList firmwareList = new GetFirmwareList(connection);
        firmwareList.execute();
        assertEquals(2, firmwareList.getFirmwareList().size());
        assertEquals(1, firmwareList.getFirmwareList().get("bootloader.bin").getRcNumber());

        final GetStatistics statistics = new GetStatistics(connection);
        statistics.execute();
        // Five commands have reached the device by now: GetMode, GetUid2, GetPackageVersion,
        // GetFirmwareList and GetStatistics itself.
        assertEquals(5, statistics.getStatistics().get("receivedCommands"));

        final GetIpSettings ipSettings = new GetIpSettings(connection);
        ipSettings.execute();
        assertEquals(InetAddress.getByName("127.0.3.1"), ipSettings.getIpArgument().getStaticIpAddressInetAddress());
        assertEquals(InetAddress.getByName("255.0.0.0"), ipSettings.getIpArgument().getStaticNetworkMaskInetAddress());
    }

    @Test
    void setFlowsReadTheirValueBack() throws Exception {
        // an MD5 whose first byte has its top bit set goes over as its 16 bytes
        final String md5 = "f0e1d2c3b4a5968778695a4b3c2d1e0f";
        // A positive BigInteger with that top bit set gives 17 bytes from toByteArray, a leading
        // zero and then the 16. The assertions below expect exactly the 32 hex digits, so they
        // show the device holds the 16 bytes as sent.
        final VersionControlSystem hash = new VersionControlSystem(VersionControlSystem.VersionControlSystemType.ARTIFACTORY_MD5, new BigInteger(md5, 16));
        new SetLabelFlow(connection, "Hall B").execute();
        new SetPackageVersionFlow(connection, PackageVersionArgument.newBuilder().setMajorVersion(2).setMinorVersion(4)
                .setHotfixNumber(1).setRcNumber(7).setReferenceName("release").setVersionControlSystem(hash).build()).execute();
        // The version comes from the string v3.2.1b5, so its rc number, 5, is what the device must
        // hold.
        new SetFirmwareVersionFlow(connection, FirmwareVersionArgument.newBuilder().setVersionFromString("v3.2.1b5")
                .setVersionControlSystem(hash).build(), "application.bin").execute();

        // The device's fields are read directly, so these checks don't depend on the get commands.
        assertEquals("Hall B", device.option("label"));
        assertEquals(4, device.ldu2.packageVersion.getMinorVersion());
        assertEquals(md5, HexFormat.of().formatHex(device.ldu2.packageVersion.getArtifactoryMd5().toByteArray()));
        assertEquals(5, device.ldu2.firmware.get("application.bin").getRcNumber());
        assertEquals(md5, HexFormat.of().formatHex(device.ldu2.firmware.get("application.bin").getArtifactoryMd5().toByteArray()));
    }

    @Test
    void resetFlowSeesTheUptimeDrop() throws Exception {
        // The sleep puts time between the start-up boot time and the reset, so a new boot time can
        // differ from the old one.
        Thread.sleep(20);
        final long bootTime = device.ldu2.bootTime;

        new ResetFlow(connection).execute();

        // A larger boot time shows the device restarted during the flow.
        assertTrue(device.ldu2.bootTime > bootTime);
    }

    @Test
    void setIpFlowMovesTheDeviceAndReadsItBack() throws Exception {
        // The new address stays in the loopback range, so the device can still be reached after it
        // moves.
        final IpArgument ip = IpArgument.newBuilder().setDhcpEnabled(false)
                .setStaticIpAddressAndNetworkMask(InetAddress.getByName("127.0.3.2"), InetAddress.getByName("255.0.0.0"))
                .setStaticGateway(InetAddress.getByName("127.0.0.1")).build();
        final SetIpFlow flow = new SetIpFlow(connection, ip);

        flow.execute();

        // The flow's messaging is used instead of the original connection, which still names
        // 127.0.3.1. An answer in application mode shows the device answers at its new address.
        final GetMode mode = new GetMode(flow.getMessaging());
        mode.execute();
        assertEquals(DeviceMode.DEVICE_APPLICATION_MODE, mode.getMode());
    }

    @Test
    void eraseFirmwareFlowReportsItsProgress() throws Exception {
        // 3 KiB seeded, which the device reports as three blocks. Two in-progress events count 1/3
        // and 2/3, and then a single done event reports 1/1, not 3/3.
        device.files.put("application.bin", new byte[3 * 1024]);
        final List<String> progress = new ArrayList<>();
        final EraseFirmwareFlow flow = new EraseFirmwareFlow(connection, "application.bin", 0);
        flow.subscribeToEraseStatus(recorder(progress));

        flow.execute();

        assertEquals(List.of("ERASE_IN_PROGRESS 1/3", "ERASE_IN_PROGRESS 2/3", "ERASE_DONE 1/1"), progress);
        // After the erase the file is gone from the device, not zero-filled.
        assertNull(device.files.get("application.bin"));
    }

    @Test
    void eraseFirmwareFlowEndsWithOneFullEvent() throws Exception {
        final List<String> progress = new ArrayList<>();
        // This test seeds no application.bin, so the erase ends with only the done event.
        final EraseFirmwareFlow doneAtOnce = new EraseFirmwareFlow(connection, "application.bin", 0);
        doneAtOnce.subscribeToEraseStatus(recorder(progress));
        doneAtOnce.execute();
        assertEquals(List.of("ERASE_DONE 1/1"), progress);

        progress.clear();
        device.files.put("bootloader.bin", new byte[1024]);
        // A 1 KiB file is one block. With 3 given here, the flow still reports only ERASE_DONE 1/1
        // and no in-progress events.
        final EraseFirmwareFlow withEstimate = new EraseFirmwareFlow(connection, "bootloader.bin", 3);
        withEstimate.subscribeToEraseStatus(recorder(progress));
        withEstimate.execute();
        assertEquals(List.of("ERASE_DONE 1/1"), progress);
    }

    @Test
    void failuresBecomeProtocolExceptions() throws Exception {
        // The device's error text for an unknown file becomes the exception message, with FAILED
        // as the result.
        final Ldu2ProtocolException failed = assertThrows(Ldu2ProtocolException.class, () -> new SetFirmwareVersionFlow(connection,
                FirmwareVersionArgument.newBuilder().setVersionFromString("v1.0.0b1").build(), "missing.bin").execute());
        assertEquals(Ldu2ProtocolException.ErrorResults.FAILED, failed.getErrorResult());
        assertEquals("Unknown firmware file: missing.bin", failed.getMessage());

        final GetMode silent = new GetMode(new Ldu2ProtocolConnection(
                new Ldu2ProtocolConnectionParameters(new InetSocketAddress("127.0.3.9", 50000), 0, 1)));
        final Ldu2ProtocolException timeout = assertThrows(Ldu2ProtocolException.class, silent::execute);
        assertEquals(Ldu2ProtocolException.ErrorResults.TIMEOUT, timeout.getErrorResult());
    }

    /**
     * A device that answers its first request too late, so the program asks again and gets two
     * answers, and whose answer to the third request follows a datagram from another sender.
     */
    @Test
    void aLateAnswerOrADatagramFromAnotherSenderIsNotTakenForTheNextAnswer() throws Exception {
        try (DatagramSocket slow = new DatagramSocket(new InetSocketAddress("127.0.3.8", 50000));
             DatagramSocket other = new DatagramSocket(new InetSocketAddress("127.0.3.7", 0))) {
            final Thread answers = new Thread(() -> {
                try {
                    for (int request = 1; request <= 3; request++) {
                        final DatagramPacket packet = new DatagramPacket(new byte[1600], 1600);
                        slow.receive(packet);
                        if (request == 1) {
                            // A 1.3 s pause before the first answer. The connection asks again in
                            // that time, so both answer 1 and answer 2 end up sent.
                            Thread.sleep(1300);
                        }
                        if (request == 3) {
                            // The stray label goes first, from a different address, to the same
                            // socket address the request came from.
                            other.send(label("other", packet.getSocketAddress()));
                        }
                        slow.send(label("answer " + request, packet.getSocketAddress()));
                    }
                } catch (Exception e) {
                    // test over
                }
            });
            answers.start();
            final Ldu2ProtocolConnection slowConnection = new Ldu2ProtocolConnection(
                    new Ldu2ProtocolConnectionParameters(new InetSocketAddress("127.0.3.8", 50000), 1, 1));
            final GetLabel first = new GetLabel(slowConnection);
            first.execute();
            // The pause lets answer 2, sent for the repeated first request, arrive before the next
            // command, so it is already waiting when that command starts.
            Thread.sleep(200);
            final GetLabel second = new GetLabel(slowConnection);
            second.execute();

            assertEquals("answer 1", first.getLabel());
            // The second command must skip both the leftover answer 2 and the datagram from other,
            // and take answer 3.
            assertEquals("answer 3", second.getLabel());
            // The join is bounded so a stuck answering thread can't hang the test; the sockets
            // close when the try block ends.
            answers.join(2000);
        }
    }

    /**
     * Builds a length-prefixed OK response carrying the label, as writeDelimitedTo writes it,
     * addressed to the given sender.
     */
    private static DatagramPacket label(String label, SocketAddress to) throws Exception {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        Ldu2Protocol.Response.newBuilder().setResult(Ldu2ProtocolEnums.Result.OK)
                .setLabel(Ldu2Protocol.Response.Rsp_Label.newBuilder().setLabel(label)).build().writeDelimitedTo(out);
        return new DatagramPacket(out.toByteArray(), out.size(), to);
    }

    private static Consumer<EraseStatusArgument> recorder(List<String> progress) {
        // Turns each erase event into its status, erased count and total, for example
        // ERASE_IN_PROGRESS 1/3, so a whole run can be compared as one list.
        return status -> progress.add(status.getEraseStatus() + " " + status.getErasedBlockCount() + "/" + status.getTotalBlockCount());
    }
}
