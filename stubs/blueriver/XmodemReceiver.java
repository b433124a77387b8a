/*
 * Stand-in for the USB extender (Icron) chip of a BlueRiver device in firmware programming mode:
 * an XMODEM receiver (no parity; 128-byte blocks with an additive checksum) on the UART it is
 * programmed through. Until a transfer starts it sends NAK every 300 ms; it ACKs a good block (a
 * repeated one too, without keeping it twice), NAKs a bad one, and ACKs EOT, keeping the file as
 * the device's extenderImage. An "xmodem-cancel" fault answers a block with CAN and waits anew.
 */
package blueriver;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class XmodemReceiver extends Endpoint.Peer {

    static final byte SOH = 0x01;
    static final byte EOT = 0x04;
    static final byte ACK = 0x06;
    static final byte NAK = 0x15;
    static final byte CAN = 0x18;

    private final ByteArrayOutputStream file = new ByteArrayOutputStream();
    private byte[] input = new byte[0];
    private int block = 1;
    private ScheduledFuture<?> naks;

    XmodemReceiver(Endpoint device, int uart) {
        super(device, uart);
        waitForTransfer();
    }

    private void waitForTransfer() {
        naks = device.server.timer.scheduleAtFixedRate(() -> reply(NAK), 300, 300, TimeUnit.MILLISECONDS);
    }

    @Override
    String parity() {
        return "NONE";
    }

    @Override
    void receive(byte[] data) {
        input = Arrays.copyOf(input, input.length + data.length);
        System.arraycopy(data, 0, input, input.length - data.length, data.length);
        while (input.length > 0 && (input[0] != SOH || input.length >= 132)) {
            final byte[] frame = Arrays.copyOf(input, input[0] == SOH ? 132 : 1);
            input = Arrays.copyOfRange(input, frame.length, input.length);
            if (frame[0] == EOT) {
                naks.cancel(false);
                device.extenderImage = file.toByteArray();
                reply(ACK);
            } else if (frame[0] == SOH) {
                packet(frame);
            }
        }
    }

    private void packet(byte[] packet) {
        naks.cancel(false);
        int sum = 0;
        for (int i = 3; i < 131; i++) {
            sum += packet[i];
        }
        final boolean good = (packet[1] ^ packet[2]) == -1 && (byte) sum == packet[131];
        final int number = packet[1] & 0xFF;
        if (device.server.fault("xmodem-cancel")) {
            file.reset();
            block = 1;
            reply(CAN);
            waitForTransfer();
        } else if (good && number == (block & 0xFF)) {
            file.write(packet, 3, 128);
            block++;
            reply(ACK);
        } else {
            reply(good && number == (block - 1 & 0xFF) ? ACK : NAK);
        }
    }

    void close() {
        naks.cancel(false);
    }
}
