package quasalor.ldu2.interfaceaddress;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.List;

import quasalor.ldu2.devicediscovery.bonjour.DeviceDiscoveryBonjour;
import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.lw3protocol.command.GetNodeNodes;
import quasalor.lw3protocol.command.exception.CommandException;
import quasalor.lw3protocol.element.Node;
import quasalor.lw3protocol.element.Path;
import quasalor.lw3protocol.network.TcpConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Find the correct interface to be used
 * to LW3 communicate with the client device.
 *
 */
public class InterfaceAddressFinderLw3 implements IInterfaceAddressFinder, ITestConnection {

    private static final Logger logger = LoggerFactory.getLogger(InterfaceAddressFinderLw3.class);

    /**
     * Find the correct network interface to be used
     */
    @Override
    public InetAddress findInterfaceAddress(InetAddress deviceIp) {
        return getSourceAddressForIp(deviceIp);
    }

    /**
     * Query the interface for any sending the LW3 communication to the device.
     * @param ip Ip for connection setup.
     * @return The host address to use, null when not able to connect through any other than wildcard.
     */
    private InetAddress getSourceAddressForIp(InetAddress ip) {
        InetAddress interfaceAddress = null;

        try {
            // Filter for physical interfaces that was filtered in before and are alive, other interfaces causes exceptions
            for(NetworkInterface netif: DeviceDiscoveryBonjour.getLivePhysicalInterfaces(NetworkInterface.getNetworkInterfaces())) {
                List<InterfaceAddress> addresses = netif.getInterfaceAddresses();
                for (InterfaceAddress address : addresses) {
                    if (address.getAddress() instanceof Inet4Address) {
                        try {
                            // Check if we can connect through the interface
                            testConnection(ip, address.getAddress());
                            return address.getAddress();
                        } catch (Ldu2Exception ex) {
                            continue;
                        }
                    }
                }
            }

        } catch (SocketException ex) {
            return interfaceAddress;
        }

        return interfaceAddress;
    }

    /**
     * Test the connection through the provided interface address.
     * @param deviceIp Device address to test the connection to.
     * @param interfaceAddress Local interface address the connection is bound to.
     * @throws Ldu2Exception exception in case of error.
     */
    @Override
    public void testConnection(InetAddress deviceIp, InetAddress interfaceAddress) throws Ldu2Exception {
        try {
            TcpConnection connection = new TcpConnection(deviceIp,
                    6107,
                    1000,
                    1000,
                    0);

            connection.bindToInterfaceAddress(interfaceAddress);

            Path rootPath = new Path("/");
            GetNodeNodes getNode = new GetNodeNodes(connection, new Node(rootPath));
            getNode.execute();

        } catch (CommandException e) {
            throw new Ldu2Exception("Exception in testConnection", e);
        }
    }


}
