package quasalor.ldu2.protobuf.flow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetAddress;

import org.junit.jupiter.api.Test;

import device.Device;
import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.Ldu2ProtocolConnectionParameters;
import quasalor.ldu2.protobuf.command.argument.DeviceMode;
import quasalor.ldu2.protobuf.command.argument.ModeArgument;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;

class SetModeFlowTest {

    private static final String IP = "127.0.4.6";

    @Test
    void intoUpdateModeAndBackIntoTheApplicationReachedOverLw3() throws Exception {
        try (Device device = new Device("--ip", IP).start()) {
            setMode(DeviceMode.DEVICE_UPDATE_MODE);
            assertEquals("UPDATE_MODE", device.option("mode"));

            setMode(DeviceMode.DEVICE_APPLICATION_MODE);
            assertEquals("APPLICATION_MODE", device.option("mode"));
        }
    }

    @Test
    void theApplicationModeFailsWhenLw3DoesNotAnswer() throws Exception {
        try (Device device = new Device("--ip", IP, "--protocols", "ldu2", "--mode", "UPDATE_MODE").start()) {
            assertThrows(Ldu2ProtocolException.class, () -> setMode(DeviceMode.DEVICE_APPLICATION_MODE));
        }
    }

    /**
     * Each call opens a fresh Ldu2ProtocolConnection to IP, so the device must already be started.
     * The boot time bounds 1 and 2 are passed to the mode argument as they are.
     */
    private static void setMode(DeviceMode mode) throws Exception {
        new SetModeFlow(new Ldu2ProtocolConnection(new Ldu2ProtocolConnectionParameters(InetAddress.getByName(IP))),
                ModeArgument.newBuilder().setDeviceMode(mode).setMinBootTime(1).setMaxBootTime(2).build()).execute();
    }
}
