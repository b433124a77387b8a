package quasalor.usbserver;

import com.google.common.eventbus.Subscribe;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import quasalor.usbserver.algorithm.PacketConverter;
import quasalor.usbserver.event.TcpPacketReceivedEvent;
import quasalor.usbserver.event.UdpPacketReceivedEvent;
import quasalor.usbserver.event.UsbEventBus;
import quasalor.usbserver.exception.UsbException;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Interfaces the USB-driver over the udp and tcp ports.
 */
public class UsbServer {

    /**
     * Instance of UsbServer, as this is a singleton.
     */
    private static final UsbServer INSTANCE = new UsbServer();
    /**
     * The Tcp Listener.
     */
    private TcpListener tcpListener;
    /**
     * USB listener used to listen for usb packets.
     */
    private UsbListener usbListener;
    /**
     * The three UDP listeners.
     */
    private List<UdpListener> udpListeners = new ArrayList<>();
    /**
     * Instance of UsbConnection.
     */
    private UsbConnection usbConnection;
    /**
     * Logger.
     */
    private static Logger logger = LoggerFactory.getLogger(UsbServer.class);

    /**
     * Private constructor.
     */
    private UsbServer() {
        // Registered at construction so the @Subscribe handlers receive events from every
        // listener.
        UsbEventBus.register(this);
    }

    /**
     * Return the, single, instance of UsbServer
     *
     * @return UsbServer
     */
    public static UsbServer getInstance() {
        return INSTANCE;
    }

    /**
     * Starts UDP listeners. Tries to create connection with usb, if this is
     * not possible it will throw UsbException.
     *
     * @param usbConnection
     * Hid server of usb connections.
     * @throws SocketException
     * Socket exception
     * @throws UsbException
     * USB exception
     */
    public void startUdpListeners(final UsbConnection usbConnection) throws SocketException, UsbException {
        logger.debug("Starting UDP listeners. Pid: " + usbConnection.getPid() + " Serial: " + usbConnection.getSerial() + " Product Name: " + usbConnection.getProductName() + " read timeout: " + usbConnection.getReadTimeoutInMs());

        // Any earlier connection is closed before it is replaced.
        if (this.usbConnection != null && this.usbConnection != usbConnection) {
            this.usbConnection.close();
        }

        this.usbConnection = usbConnection;

        // The connection is stored before the mode check, so after a rejection it stays current.
        // The next start or stop closes it.
        if (!isUpdateModeService(usbConnection)) {

            throw new UsbException("Could not start udpListeners as device is not in update mode");
        }

        int pid = usbConnection.getPid();
        String serial = usbConnection.getSerial();

        // Three ports for the same device, all handled by the same UDP event handler.
        UdpListener upbControlListener = new UdpListener(49990, pid, serial);
        UdpListener upbIoListener = new UdpListener(49995, pid, serial);
        UdpListener tftpListener = new UdpListener(69, pid, serial);
        udpListeners.add(upbControlListener);
        udpListeners.add(upbIoListener);
        udpListeners.add(tftpListener);

        // All threads start before any wait, so one 5 s deadline covers all three binds.
        for (UdpListener udpListener : udpListeners) {
            new Thread(udpListener).start();
        }
        final long startOfWait = System.currentTimeMillis();
        for (UdpListener udpListener : udpListeners) {
            while (!udpListener.isStarted()) {
                waitForOperationToFinish(startOfWait);
            }
        }

    }

    /**
     * Creates connection with USB. If this is not possible will throw
     * UsbException.
     *
     * @throws SocketException
     * @throws UsbException
     */
    public void startTcpListener(final UsbConnection usbConnection) throws SocketException, UsbException {
        logger.debug("Starting TCP listener. Pid: " + usbConnection.getPid() + " Serial: " + usbConnection.getSerial() + " Product Name: " + usbConnection.getProductName() + " read timeout: " + usbConnection.getReadTimeoutInMs());

        if (this.usbConnection != null) {
            this.usbConnection.close();
        }

        this.usbConnection = usbConnection;

        // The TCP path serves application mode only. The UDP path serves update mode only.
        if (isUpdateModeService(usbConnection)) {
            throw new UsbException("Could not start tcpListener as device is not in application mode");
        }

        int pid = usbConnection.getPid();
        String serial = usbConnection.getSerial();

        tcpListener = new TcpListener(6107, pid, serial);
        new Thread(tcpListener).start();
        long startOfWait = System.currentTimeMillis();
        // The USB listener starts only after the TCP socket is bound.
        while (!tcpListener.isStarted()) {
            waitForOperationToFinish(startOfWait);
        }
        usbListener = new UsbListener();
        new Thread(usbListener).start();
    }

    /**
     * Stops the TCP listener.
     *
     * @throws SocketException Socket Exception
     */
    public void stopTcpListener() throws SocketException {
        if (tcpListener != null) {
            tcpListener.stop();
            final long startOfWait = System.currentTimeMillis();
            // Waits for run() to finish after its sockets close, for up to 5 s.
            while (!tcpListener.isTerminated()) {
                waitForOperationToFinish(startOfWait);
            }
        }
        if (usbListener != null) {
            // Only clears the flag. The listener leaves after its current read, even once the
            // device below is closed.
            usbListener.stop();
        }
        if (usbConnection != null) {
            usbConnection.close();
        }
    }

    /**
     * Stops the the udp listeners and close their connection with the USB.
     *
     * @throws SocketException
     */
    public void stopUdpListeners() throws SocketException {
        for (UdpListener udpListener : udpListeners) {
            udpListener.stop();
        }

        final long startOfWait = System.currentTimeMillis();

        for (UdpListener udpListener : udpListeners) {
            while (!udpListener.isTerminated()) {
                waitForOperationToFinish(startOfWait);
            }
        }
        // Cleared so a later start does not add three more listeners to stopped ones.
        udpListeners.clear();

        if (usbConnection != null) {
            usbConnection.close();
        }
    }

    /**
     * Wait until sockets have either been started or stopped.
     *
     * @param startOfWait Start of waiting
     * @throws SocketException Socket Exception
     */
    private void waitForOperationToFinish(long startOfWait) throws SocketException {
        // startOfWait is shared by all polls of one operation, so the 5000 ms limit is for the
        // whole operation.
        if (System.currentTimeMillis() - startOfWait > 5000) {
            throw new SocketException("Could not start or stop listener socket");
        }
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            logger.error("Error during waiting for operation to finish", e);
        }
    }

    /**
     * Send on a received UDP packet to the USB, and immediately returns a received packet and send it to the socket
     * from the event. If the USB doesn't respond correctly it will restart the USB listeners.
     *
     * @param udpPacketReceivedEvent
     * UDP event that contains everything we need to process the packet.
     *
     * @throws UsbException
     */
    @Subscribe
    private synchronized void sendAndReceiveUdpViaUsbWithRestart(final UdpPacketReceivedEvent udpPacketReceivedEvent) throws UsbException {
        // On a USB error, all UDP listeners are stopped and started again on the same connection.
        try {
            sendAndReceiveUdpViaUsb(udpPacketReceivedEvent);
        } catch (UsbException usbException) {
            logger.debug(usbException.getMessage());
            try {
                stopUdpListeners();
                // stopUdpListeners closed the connection, so it is opened again before the restart.
                usbConnection.open();
                startUdpListeners(usbConnection);
            } catch (SocketException socketException) {
                throw new UsbException("Could not restart quasalor.usbserver udp listeners", socketException);
            }
        }
    }

    /**
     * Send on a received UDP packet to the USB, and immediately returns a received packet and send it to the socket
     * from the event.
     *
     * @param udpPacketReceivedEvent
     * UDP event that contains everything we need to process the packet.
     *
     * @throws UsbException
     */
    private synchronized void sendAndReceiveUdpViaUsb(final UdpPacketReceivedEvent udpPacketReceivedEvent) throws UsbException {
        byte[][] hidPackets = PacketConverter.convertToHidPackets(udpPacketReceivedEvent.getPacket(), udpPacketReceivedEvent.getPort());

        for (byte[] hidPacket : hidPackets) {
            usbConnection.write(hidPacket, hidPacket.length, (byte) 0);
        }

        List<Byte[]> usbPackets = new ArrayList<>();
        int nextPacketNumber = 1;
        while (true) {
            byte[] data = new byte[64];
            usbConnection.read(data);

            // Reply layout: byte 0 is the total count, byte 1 the packet number from 1, byte 2 the
            // payload length, and the payload starts at byte 4. Bytes are signed, so a length of
            // 0x80 or more gives length < 4 and no reply.
            final int length = data[2] + 4;

            if (length < 4) {
                return;
            }

            int totalPacketCount = data[0];
            int actualPacketNumber = data[1];
            // A timed-out read leaves the buffer zero, so number 0 also ends the exchange without
            // a reply.
            if (actualPacketNumber == 0) {
                // this is probably an empty packet (end message mark packet) sent by the HID in multi-packet mode
                return;
            } else if (actualPacketNumber != nextPacketNumber || totalPacketCount < actualPacketNumber) {
                throw new UsbException("Invalid quasalor.usbserver packet received, packet number mismatch");
            }
            int payloadLength = data[2];
            // At most 60 payload bytes fit in 64 after the 4-byte header.
            if (60 < payloadLength) {
                throw new UsbException("Invalid USB packet");
            }

            // Payload length 10 copies bytes 4 to 13.
            usbPackets.add(ArrayUtils.toObject(Arrays.copyOfRange(data, 4, 4 + payloadLength)));
            // The reply goes back through the socket the request came in on.
            if (actualPacketNumber == totalPacketCount) {
                // we have received all packets, now assemble them into a packet, and send that to the device on the appropriate port
                DatagramSocket socket = null;
                try {
                    socket = udpPacketReceivedEvent.getSocket();
                    DatagramPacket datagramPacket = PacketConverter.convertToDatagramPacket(usbPackets);

                    socket.send(datagramPacket);
                    return;
                } catch (IOException e) {
                    throw new UsbException("Error sending to quasalor.usbserver");
                }
            }
            nextPacketNumber++;
        }
    }

    /**
     * Send on a received TCP event to the USB.
     *
     * @param tcpPacketReceivedEvent
     * TCP event that contains everything we need to send the packet.
     *
     * @throws UsbException
     */
    @Subscribe
    private void sendTcpToUsb(final TcpPacketReceivedEvent tcpPacketReceivedEvent) throws UsbException, IOException {
        // Uses the platform default charset. Empty data writes nothing.
        byte[] data = tcpPacketReceivedEvent.getData().getBytes();
        byte[] hidPacket = new byte[64];
        for (int i = 0; i < data.length; i++) {
            hidPacket[i % 64] = data[i];
            // Sends 64-byte chunks and then the remainder. 150 bytes are sent as 64, 64 and 22.
            if (i % 64 == 64 - 1 || i == data.length - 1) {
                usbConnection.write(hidPacket, i % 64 + 1, (byte) 0);
                // Zeroed after each write so a short final chunk is padded with zeros, not earlier
                // data.
                for (int j = 0; j < 64; j++) {
                    hidPacket[j] = 0;
                }
            }
        }
    }

    /**
     * Check if the connected service is a update mode service.
     *
     * @param usbConnection usb connection
     * @return True if update mode.
     * @throws UsbException USB Exception
     */
    public boolean isUpdateModeService(UsbConnection usbConnection) throws UsbException {
        // A product name containing "UPB_" marks update mode.
        return usbConnection.getProductName().contains("UPB_");
    }

    /**
     * Returns instance of UsbConnection.
     *
     * @return Instance of UsbConnection.
     */
    public UsbConnection getUsbConnection() {
        // UsbListener reads through this, so replacing the connection redirects its reads.
        return usbConnection;
    }
}
