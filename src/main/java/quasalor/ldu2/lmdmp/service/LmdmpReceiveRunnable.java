/*
 * Blocks on one multicast socket in an endless loop, parses each received datagram as a protocol
 * message and reacts only to HighlightMe commands by posting a GUI event with the sender's MAC
 * address. Malformed datagrams are skipped without ending the loop. The loop ends only through an
 * exception from the socket, and closing the socket from outside is the expected way to stop it.
 */
package quasalor.ldu2.lmdmp.service;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.util.Arrays;

import com.google.protobuf.InvalidProtocolBufferException;

import quasalor.ldu2.gui.event.GuiEventBus;
import quasalor.ldu2.gui.event.LmdmpHighlightMeEvent;
import quasalor.protobuf.lmdmp.LwMulticastDeviceManagementProtocol.QuasalorMulticastDeviceManagementProtocol;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LmdmpReceiveRunnable implements Runnable {
    private static final Logger logger = LoggerFactory.getLogger(LmdmpReceiveRunnable.class);
    private MulticastSocket multicastSocket;

    public LmdmpReceiveRunnable(final MulticastSocket multicastSocket) {

        this.multicastSocket = multicastSocket;
    }

    @Override
    public void run() {

        try {
            // Datagrams longer than 1024 bytes are truncated by receive and reach parseFrom cut
            // short.
            byte[] buffer = new byte[1024];
            final DatagramPacket data = new DatagramPacket(buffer, buffer.length);
            while (true) {

                multicastSocket.receive(data);

                // The buffer and packet are reused for every receive, so only the first
                // getLength() bytes belong to the current datagram; bytes past that may be left
                // over from a longer earlier one.
                final byte[] dataBytes = Arrays.copyOfRange(data.getData(), 0, data.getLength());
                // A datagram that is not a valid message makes parseFrom throw
                // InvalidProtocolBufferException; that datagram is logged and skipped.
                final QuasalorMulticastDeviceManagementProtocol receivedMessage;
                try {
                    receivedMessage = QuasalorMulticastDeviceManagementProtocol.parseFrom(dataBytes);
                } catch (InvalidProtocolBufferException e) {
                    logger.warn("Invalid LMDMP datagram received, ignoring it", e);
                    continue;
                }

                // Messages carrying any other command are ignored.
                if (receivedMessage.hasHighlightMe()) {
                    handleHighlightMeCommand(receivedMessage);
                }
            }
        } catch (SocketException e) {
            // stopLmdmpReceivers closes the socket, which makes the blocked receive throw a
            // SocketException with this message, in any case. That is treated as a normal stop.
            if (e.getMessage().equalsIgnoreCase("socket closed")) {
                logger.trace(
                        "Normal operation: socket gets closed when LMDP service is restarted.");
            } else {
                logger.warn("Exception while using multicast LMDMP receiver");
            }
        } catch (IOException e) {
            logger.warn("Exception while using multicast LMDMP receiver", e);
        }
    }

    /**
     * Formats the source MAC bytes as uppercase two-digit hex joined by colons, e.g. bytes 0x00,
     * 0x1A, 0xFF give "00:1A:FF"; with no source MAC it logs a warning and returns an empty
     * string.
     */
    private String getSourceMacAddressFromHighlightMeMessage(QuasalorMulticastDeviceManagementProtocol message) {
        final StringBuilder macSb = new StringBuilder();

        final QuasalorMulticastDeviceManagementProtocol.HighlightMe highlightMe = message.getHighlightMe();

        if (highlightMe.hasSourceMac()) {
            byte[] macBytes = highlightMe.getSourceMac().toByteArray();
            for (int i = 0; i < macBytes.length; i++) {
                if (i != macBytes.length - 1) {
                    macSb.append(String.format("%02X:", macBytes[i]));
                } else {
                    macSb.append(String.format("%02X", macBytes[i]));
                }
            }
        } else {
            logger.warn("Invalid HighlightMeMessage received.");
        }
        return macSb.toString();
    }

    private void handleHighlightMeCommand(QuasalorMulticastDeviceManagementProtocol message) {
        final String macAddress = getSourceMacAddressFromHighlightMeMessage(message);
        logger.debug("HighlightMe LMDMP command received: - MAC: {}", macAddress);
        // The event is posted even when the MAC string is empty.
        GuiEventBus.post(new LmdmpHighlightMeEvent(macAddress));
    }
}
