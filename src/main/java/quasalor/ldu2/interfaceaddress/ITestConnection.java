package quasalor.ldu2.interfaceaddress;

import java.net.InetAddress;

import quasalor.ldu2.exception.Ldu2Exception;

/**
 * Connection test interface for the interface address finder
 *
 */
public interface ITestConnection {

    /**
     * Test the connection through the interface to the device
     * @param deviceIp Device IP address.
     * @param interfaceAddress Source bind address of the connection.
     */
    void testConnection(InetAddress deviceIp, InetAddress interfaceAddress) throws Ldu2Exception;
}
