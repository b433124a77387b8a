/*
 * Runs one multicast receiver per local IPv4 address, each on its own pool thread, and restarts
 * them all on demand. start closes every open receiver socket and shuts down the old pool, makes a
 * fresh pool, collects non-loopback IPv4 address and interface pairs, and opens for each a socket
 * joined to the protocol's group and port, which an LmdmpReceiveRunnable then reads. The socket
 * list and the executor are the state that start and stop share.
 */
package quasalor.ldu2.lmdmp.service;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import quasalor.ldu2.lmdmp.command.LmdmpCommand;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LmdmpReceiverService {

    /**
     * Size of the fixed pool; each receiver holds a thread for its whole life, so receivers beyond
     * 20 would wait in the pool queue without running.
     */
    private static final int MAX_LOCAL_INTERFACES = 20;

    private static Logger logger = LoggerFactory.getLogger(LmdmpReceiverService.class);
    private static LmdmpReceiverService singleInstance;
    private List<MulticastSocket> multicastSockets = new ArrayList<>();
    /**
     * Created up front so the first start can call shutdownNow on it in stopLmdmpReceivers.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(MAX_LOCAL_INTERFACES);

    private LmdmpReceiverService() {
        super();
    }

    /**
     * If instance of this class is not in memory, creates and returns it. Otherwise returns the
     * existing one.
     * 
     * @return Instance of {@link LmdmpReceiverService}.
     */
    public static LmdmpReceiverService getInstance() {
        if (singleInstance == null) {
            singleInstance = new LmdmpReceiverService();
        }
        return singleInstance;
    }

    public void start() {
        logger.debug("(Re)starting LMDMP receivers.");

        stopLmdmpReceivers();
        // A fresh pool is needed because the previous one was shut down and would reject new
        // tasks.
        executorService = Executors.newFixedThreadPool(MAX_LOCAL_INTERFACES);

        // The set collapses duplicate address and interface pairs, since ImmutablePair compares by
        // its elements.
        final Set<Pair<InetAddress, NetworkInterface>> lmdmpReceiverInterfaces =
                new HashSet<>(getNetworkAddresses());

        startLmdmpReceivers(lmdmpReceiverInterfaces);
    }

    /**
     * If the interfaces cannot be listed, it logs and returns an empty list, so start then opens
     * no receivers.
     */
    private List<Pair<InetAddress, NetworkInterface>> getNetworkAddresses() {

        try {
            final List<Pair<InetAddress, NetworkInterface>> validNetworkPairs = new ArrayList<>();

            final Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
            for (NetworkInterface netint : Collections.list(nets)) {
                final Enumeration<InetAddress> addresses = netint.getInetAddresses();
                for (InetAddress address : Collections.list(addresses)) {
                    if (address instanceof Inet6Address) {
                        logger.trace(
                                "Skipping " + address.getHostAddress() + " because it's an IPv6 address.");
                        continue;
                    }
                    if (address.isLoopbackAddress()) {
                        logger.trace("Skipping " + address.getHostAddress()
                                + " because it's a loopback address.");
                        continue;
                    }

                    validNetworkPairs.add(new ImmutablePair<>(address, netint));
                }
            }

            return validNetworkPairs;

        } catch (IOException e) {
            logger.warn(
                    "Exception occurred while getting local interfaces and network addresses (LMDMP receiver).", e);

            return new ArrayList<>();
        }
    }

    /**
     * An IOException on one pair ends the loop: receivers already started keep running and the
     * remaining pairs get none.
     */
    private void startLmdmpReceivers(final Set<Pair<InetAddress, NetworkInterface>> networkPairs) {

        try {
            for (Pair<InetAddress, NetworkInterface> pair : networkPairs) {

                logger.debug("Starting LMDMP receiver on interface: {}", pair);

                final InetAddress group = InetAddress.getByName(LmdmpCommand.LMDMP_MULTICAST_IP);
                final SocketAddress socketAddress =
                        new InetSocketAddress(group, LmdmpCommand.LMDMP_PORT);
                // An unbound socket is created so that the interface can be set before binding. It
                // is bound to the group address: a socket bound to a unicast address gets no
                // multicast datagrams on Linux.
                final MulticastSocket multicastSocket = new MulticastSocket(null);
                try {
                    multicastSocket.setNetworkInterface(pair.getValue());
                    multicastSocket.bind(socketAddress);
                    multicastSocket.joinGroup(group);
                } catch (IOException e) {
                    // Closes the half-configured socket before rethrowing so it is not left open.
                    multicastSocket.close();
                    throw e;
                }
                // Recorded so stopLmdmpReceivers can close it on the next restart.
                multicastSockets.add(multicastSocket);

                executorService.submit(new LmdmpReceiveRunnable(multicastSocket));
            }

            // shutdown accepts no further tasks but lets the submitted receivers keep running; the
            // call in finally repeats it for the exception path.
            executorService.shutdown();
        } catch (IOException e) {
            logger.warn("Exception occurred when starting LMDMP receivers.", e);
        } finally {

            executorService.shutdown();
        }
    }

    /**
     * Closing each socket makes its blocked receive throw, which the runnable treats as a normal
     * stop; shutdownNow then interrupts the pool threads.
     */
    private void stopLmdmpReceivers() {

        for (MulticastSocket ms : multicastSockets) {
            ms.close();
        }
        multicastSockets.clear();

        executorService.shutdownNow();
    }
}
