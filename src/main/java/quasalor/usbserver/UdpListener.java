package quasalor.usbserver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import quasalor.usbserver.event.UdpPacketReceivedEvent;
import quasalor.usbserver.event.UsbEventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance per port. Each received datagram is posted as an event with the socket it arrived
 * on.
 */
public class UdpListener implements Runnable {

    /**
     * Logger.
     */
    private static Logger logger = LoggerFactory.getLogger(UdpListener.class);

    /**
     * Port of socket.
     */
    private int port;

    /**
     * USB product id.
     */
    private int pid;

    /**
     * USB serial.
     */
    private String serial;

    /**
     * Socket of udp connection.
     */
    private DatagramSocket socket;

    /**
     * Set to true when socket is ready to accept connections.
     */
    private volatile boolean isStarted;

    /**
     * Set to true when socket is terminated.
     */
    private volatile boolean isTerminated;

    /**
     * Default constructor.
     *
     * @param port
     * Port of listener.
     * @param pid
     * USB product id.
     * @param serial
     * USB serial.
     */
    public UdpListener(final int port, final int pid, final String serial) {
        super();
        this.port = port;
        this.pid = pid;
        this.serial = serial;
    }

    @Override
    public void run() {

        try {
            // Bound to loopback only.
            socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
            while (true) {
                // A fresh buffer and packet for each datagram, so a posted packet is not
                // overwritten by the next receive. Longer datagrams are truncated to 1600 bytes.
                byte[] buffer = new byte[1600];
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                // Set true only after the bind succeeded. UsbServer polls it.
                isStarted = true;
                socket.receive(packet);
                UsbEventBus.post(new UdpPacketReceivedEvent(packet, socket, port, pid, serial));
            }
        } catch (SocketException e) {
            // Closing the socket in stop() makes receive throw here. This is how the loop ends.
            logger.error("Error creating socket, or socket is closed", e);
        } catch (IOException e) {
            logger.error("Error during receive", e);
        } finally {
            if (socket != null && !socket.isClosed()) {
                socket.close();
            }
            // Set in finally, so every exit marks the listener terminated, including a failed
            // bind.
            isTerminated = true;
        }
    }

    public void stop() {
        if (socket != null && !socket.isClosed()) {
            socket.close();
        }
    }

    public boolean isStarted() {
        return isStarted;
    }

    public boolean isTerminated() {
        return isTerminated;
    }

}
