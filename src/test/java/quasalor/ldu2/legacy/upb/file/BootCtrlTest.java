package quasalor.ldu2.legacy.upb.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import device.Device;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import quasalor.ldu2.legacy.exception.LegacyException;
import quasalor.ldu2.legacy.upb.UpbCommand;
import quasalor.ldu2.legacy.upb.UpbConnection;
import quasalor.ldu2.legacy.upb.UpbException;

class BootCtrlTest {

    private Device device;
    private BootCtrl bootCtrl;

    @BeforeEach
    void startDevice() throws Exception {
        device = new Device("--ip", "127.0.7.1", "--protocols", "upb").start();
        bootCtrl = new BootCtrl(device.address());
    }

    @AfterEach
    void stopDevice() {
        device.close();
    }

    /**
     * Casts the cause without a check, so a LegacyException with any other cause ends the test
     * with a ClassCastException rather than a wrong-code assertion.
     */
    static int upbCode(LegacyException e) {
        return ((UpbException) e.getCause()).getCode();
    }

    @Test
    void resetBootloaderWaitsUntilItIsNoLongerBusy() throws Exception {
        bootCtrl.resetBootloader();

        // The bit masked here must be clear once resetBootloader has returned, which is how the
        // test shows the wait happened.
        assertEquals(0, new UpbConnection(bootCtrl).ctrlSendAndReceive(1)[17] & 0x10);
    }

    @Test
    void fileTableListsTheDevicesFileTemplates() throws Exception {
        final BootCtrl.FileTable table = bootCtrl.getFileTable();
        final List<String> templates = new ArrayList<>();
        for (int i = 0; i < table.getFileTemplateCount(); i++) {
            // Each entry joins name, instance count and access-mode string, so BOOTCTRL with 1
            // instance and mode cl-------- gives BOOTCTRL1cl--------.
            templates.add(table.getFileTemplateFileName(i) + table.getFileInstanceCount(i) + table.getFileTemplateAccessModeString(i));
        }
        assertEquals(List.of("BOOTCTRL1cl--------", "GPIO16cliriw----", "I2CEEPROM2cl----trtw",
                "INTFLASH6cl----trtw", "SPIFLASH2cl----trtw"), templates);
    }

    @Test
    void afterRunApplicationTheBootloaderNoLongerAnswers() throws Exception {
        // runApplication waits 10 s after the command unless interrupted
        Thread.currentThread().interrupt();
        bootCtrl.runApplication();
        // With no retries the next request fails on its first timeout instead of waiting through
        // several.
        bootCtrl.getDestination().setNumberOfRetries(0);
        final LegacyException e = assertThrows(LegacyException.class, bootCtrl::getFileTable);
        assertEquals(UpbException.SOCKET_TIMEOUT, upbCode(e));
    }

    @Test
    void anAnswerWithAnotherIdIsRejected() throws Exception {
        final InetAddress address = InetAddress.getByName("127.0.7.2");
        // Listens on another loopback address at port 49990, where the request from new
        // BootCtrl(address) has to arrive for the answer thread to reply.
        try (DatagramSocket fake = new DatagramSocket(new InetSocketAddress(address, 49990))) {
            final Thread answering = new Thread(() -> {
                try {
                    final DatagramPacket request = new DatagramPacket(new byte[1024], 1024);
                    fake.receive(request);
                    // a fresh command takes the next id
                    final byte[] answer = UpbCommand.encode(new UpbCommand("X", UpbCommand.Answer.ANS_ACK));
                    // Replies to the request's own source address, so the answer reaches the
                    // socket BootCtrl is waiting on.
                    fake.send(new DatagramPacket(answer, answer.length, request.getSocketAddress()));
                } catch (Exception ignored) {
                    // the socket is closed at the end of the test
                }
            });
            answering.start();
            final LegacyException e = assertThrows(LegacyException.class, new BootCtrl(address)::getFileTable);
            // The answer is well formed but carries an id other than the request's, and must be
            // refused with UPB_BAD_ANSWER rather than accepted.
            assertEquals(UpbException.UPB_BAD_ANSWER, upbCode(e));
            // Waits for the answering thread before try-with-resources closes the socket.
            answering.join();
        }
    }
}
