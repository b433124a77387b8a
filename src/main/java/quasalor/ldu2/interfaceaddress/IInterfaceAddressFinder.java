package quasalor.ldu2.interfaceaddress;

import java.net.InetAddress;

/**
 * Find the network interface address to be used
 * to communicate with the device.
 *
 */
public interface IInterfaceAddressFinder {

    /**
     * Find the interface to use to talk with the device.
     * @param deviceIP IP address of the device.
     * @return The host address to use, null when not able to connect through any other than wildcard.
     */
    InetAddress findInterfaceAddress(InetAddress deviceIP);

}
