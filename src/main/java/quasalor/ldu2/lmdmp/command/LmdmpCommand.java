/*
 * Serializes the message of one LmdmpArgument and sends it as a UDP datagram to a fixed IPv4
 * multicast group and port, once from each non-loopback IPv4 address of each local interface. The
 * packet is built once and reused for every address, each send using a short-lived socket bound to
 * that address. Failures while building or sending are rethrown as LmdmpException with the cause
 * attached.
 */
package quasalor.ldu2.lmdmp.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Enumeration;

import quasalor.ldu2.lmdmp.command.argument.LmdmpArgument;
import quasalor.ldu2.lmdmp.exception.LmdmpException;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ToString
public class LmdmpCommand {

    private static final Logger logger = LoggerFactory.getLogger(LmdmpCommand.class);

    /**
     * LmdmpReceiverService joins this group on this port, so senders and receivers depend on the
     * same two values.
     */
    public static final String LMDMP_MULTICAST_IP = "230.76.87.82";
    public static final int LMDMP_PORT = 37422;
    // 0x4C4D444D = LMDM
    private final static int LMDMP_MAGIC_CONST = 0x4C4D444D;

    private final LmdmpArgument lmdmpArgument;

    public LmdmpCommand(LmdmpArgument lmdmpArgument) throws UnknownHostException {

        this.lmdmpArgument = lmdmpArgument;
    }

    /**
     * Each argument class stamps this value into the top-level message it builds.
     */
    public static int getLMDMP_MAGIC_CONST() {

        return LMDMP_MAGIC_CONST;
    }

    public void send() throws LmdmpException {

        logger.debug("Sending LMDMP command: {}", this);

        DatagramPacket packet;

        try {
            final ByteArrayOutputStream bao = new ByteArrayOutputStream();
            lmdmpArgument.getMessage().writeTo(bao);
            // The group name is a literal IPv4 address, so getByName only parses it; an
            // IOException from writing or resolving is reported as a packet creation failure.
            packet = new DatagramPacket(bao.toByteArray(), bao.toByteArray().length,
                    InetAddress.getByName(LMDMP_MULTICAST_IP), LMDMP_PORT);

        } catch (IOException e) {
            throw new LmdmpException("IOException occurred when creating LMDMP packet.", e);
        }

        try {
            final Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
            for (NetworkInterface netint : Collections.list(nets)) {
                Enumeration<InetAddress> addresses = netint.getInetAddresses();
                for (InetAddress address : Collections.list(addresses)) {
                    // IPv6 addresses are skipped because the group is an IPv4 address.
                    if (address instanceof Inet6Address) {
                        logger.debug(
                                "Skipping " + address.getHostAddress() + " because it's an IPv6 address.");
                        continue;
                    }
                    if (address.isLoopbackAddress()) {
                        logger.debug("Skipping " + address.getHostAddress()
                                + " because it's a loopback address.");
                        continue;
                    }
                    logger.debug("Sending LMDMP command from: " + address.getHostAddress());

                    // Port 0 lets the system pick a free port, while binding to this specific
                    // address makes the datagram leave from it.
                    final DatagramSocket socket = new DatagramSocket(new InetSocketAddress(address, 0));
                    try {
                        socket.setReuseAddress(true);
                        socket.setBroadcast(true);
                        socket.send(packet);
                        // Each usable address adds a 100 ms pause, so a host with three such
                        // addresses spends about 300 ms in this loop.
                        Thread.sleep(100);
                        socket.disconnect();
                    } finally {
                        // Closed in finally so a failed send does not leave the socket open while
                        // the exception propagates.
                        socket.close();
                    }
                }

            }
        } catch (UnknownHostException e) {
            throw new LmdmpException("Could not send LMDMP command. No IP address for the \""
                    + LMDMP_MULTICAST_IP + "\" could be found.", e);
        } catch (SocketException e) {
            throw new LmdmpException(
                    "Could not send LMDMP command. IO error occurred while getting network interfaces.", e);
        } catch (IOException e) {
            throw new LmdmpException(
                    "Could not send LMDMP command. IO error occurred while trying to send the packet.", e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see that the thread was
            // interrupted.
            Thread.currentThread().interrupt();
            throw new LmdmpException("Could not send LMDMP command. Interrupted while sending.", e);
        }
    }

}
