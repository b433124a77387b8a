/*
 * Sends a prebuilt Remote-IP datagram out of every local IPv4, non-loopback address, so the packet
 * leaves on each attached network. execute reads the bytes from the RemoteIpArgument given to the
 * constructor and walks the interfaces and their addresses. For each eligible address it binds a
 * fresh socket, sends once to a fixed multicast group and port, then pauses and closes the socket.
 * Failures are rethrown as RemoteIpException.
 */
package quasalor.ldu2.remoteip.command;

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

import quasalor.ldu2.remoteip.command.argument.RemoteIpArgument;
import quasalor.ldu2.remoteip.exception.RemoteIpException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteIpSend {
    private static final Logger logger = LoggerFactory.getLogger(RemoteIpSend.class);
    private RemoteIpArgument remoteIpArgument;

    public RemoteIpSend(RemoteIpArgument remoteIpArgument) {
        this.remoteIpArgument = remoteIpArgument;
        logger.trace("In constructor: RemoteIpSend, argument: remoteIpArgument: {}", remoteIpArgument);
    }

    /**
     * Sends one copy per eligible address, so a host with only loopback or IPv6 addresses sends
     * nothing and returns normally. The first failure ends the loop, and addresses after it get no
     * packet.
     */
    public void execute() throws RemoteIpException {
        byte[] remoteIpUdpPacket = remoteIpArgument.getRemoteIpUdpPacket();
        try {
            Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
            for (NetworkInterface netint : Collections.list(nets)) {
                Enumeration<InetAddress> addresses = netint.getInetAddresses();
                for (InetAddress address : Collections.list(addresses)) {
                    if (address instanceof Inet6Address) {
                        logger.debug("Skipping " + address.getHostAddress() + " because it's an IPv6 address.");
                        continue;
                    }
                    if (address.isLoopbackAddress()) {
                        logger.debug("Skipping " + address.getHostAddress() + " because it's a loopback address.");
                        continue;
                    }
                    logger.debug("Sending Remote-IP packet from: " + address.getHostAddress());
                    DatagramSocket socket = null;
                    // Port 0 lets the system pick a free local port, and binding to this address
                    // makes the datagram leave from it.
                    socket = new DatagramSocket(new InetSocketAddress(address, 0));
                    try {
                        socket.setReuseAddress(true);
                        socket.setBroadcast(true);
                        InetAddress group = InetAddress.getByName("230.76.87.82");
                        DatagramPacket packet = new DatagramPacket(remoteIpUdpPacket, remoteIpUdpPacket.length, group, 37421);
                        socket.send(packet);
                        Thread.sleep(100);
                        socket.disconnect();
                    } finally {
                        // Closing in finally releases the socket even when send or the sleep
                        // throws.
                        socket.close();
                    }
                }
            }
        } catch (UnknownHostException e) {
            throw new RemoteIpException("Could not send Remote-IP packet. No IP address for the \"230.76.87.82\" could be found.", e);
        } catch (SocketException e) {
            throw new RemoteIpException("Could not send Remote-IP packet. IO error occurred while getting network interfaces.", e);
        } catch (IOException e) {
            throw new RemoteIpException("Could not send Remote-IP packet. IO error occurred while trying to send the packet.", e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before rethrowing so callers can still see the
            // interruption.
            Thread.currentThread().interrupt();
            throw new RemoteIpException("Could not send Remote-IP packet. Interrupted while pausing between sends.", e);
        }
    }

}
