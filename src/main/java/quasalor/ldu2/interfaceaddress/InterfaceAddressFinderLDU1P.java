package quasalor.ldu2.interfaceaddress;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.List;

import quasalor.ldu2.devicediscovery.bonjour.DeviceDiscoveryBonjour;
import quasalor.ldu2.legacy.exception.LegacyException;
import quasalor.ldu2.legacy.upb.BindingStrategy;
import quasalor.ldu2.legacy.upb.file.BootCtrl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Find the correct network interface to be used
 * to communicate with the client device.
 *
 */
public class InterfaceAddressFinderLDU1P implements IInterfaceAddressFinder, ITestConnection {

    private static final Logger logger = LoggerFactory.getLogger(InterfaceAddressFinderLDU1P.class);

    /**
     * Find the correct network interface to be used
     */
    @Override
    public InetAddress findInterfaceAddress(InetAddress deviceIP) {
        return getSourceAddressForIp(deviceIP);
    }

    /**
     * Query the interface for any sending the defined communication to the device.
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
                        } catch (LegacyException ex) {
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
     * @throws LegacyException exception in case of error.
     */
    @Override
    public void testConnection(InetAddress deviceIp, InetAddress interfaceAddress) throws LegacyException {
        BootCtrl file = new BootCtrl(deviceIp, interfaceAddress, BindingStrategy.FORCE);
        file.getDestination().setNumberOfRetries(0);
        file.getDestination().setTimeoutInSec(1);
        file.getFileTable();
    }

}
