package quasalor.ldu2.interfaceaddress;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import quasalor.ldu2.devicediscovery.bonjour.DeviceDiscoveryBonjour;
import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.http.HttpProtocolConnection;
import quasalor.ldu2.http.HttpProtocolConnectionArguments;
import quasalor.ldu2.http.HttpResponse;
import quasalor.ldu2.http.command.exception.HttpException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Find the correct network interface to be used
 * to communicate with the client device.
 *
 */
public class InterfaceAddressFinderUpdateRestApi implements IInterfaceAddressFinder, ITestConnection {

    private static final Logger logger = LoggerFactory.getLogger(InterfaceAddressFinderUpdateRestApi.class);

    /**
     * Find the correct interface for bonjour discovery support.
     * @param deviceIp IP address of the discovered device.
     * @return Interface to be used separating the devices.
     */
    @Override
    public InetAddress findInterfaceAddress(InetAddress deviceIp) {
        return getSourceAddressForIp(deviceIp);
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
                        } catch (Ldu2Exception ex) {
                            continue;
                        }
                    }
                }
            }

        } catch (IOException ex) {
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
        // Might be HTTP or HTTPS
        String path = "/api/V1/MANAGEMENT/UPDATE/UID/ProductName";
        List<String> uris = new ArrayList<>();
        uris.add("http://" + deviceIp.getHostAddress() + path);
        uris.add("https://" + deviceIp.getHostAddress() + path);

        for (String uri : uris) {
            try {
                HttpProtocolConnectionArguments connectionArgument = HttpProtocolConnectionArguments
                        .newBuilder()
                        .setSocketTimeout(1000)
                        .setConnectTimeout(1000)
                        .setConnectionRequestTimeout(1000)
                        .setUri(uri)
                        .setRetries(0)
                        .setInterfaceToBindSocketTo(interfaceAddress)
                        .build();
                HttpProtocolConnection connection = new HttpProtocolConnection(connectionArgument);

                final Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "text/plain");

                final HttpResponse httpResponse = connection.httpGet(headers);
                final int httpResponseStatusCode = httpResponse.getStatusCode();

                // If we get 200 we are on the right interface,
                // If we get 401 we need to login to the device we do not know which interface is the good one on the device
                if (httpResponseStatusCode == 200 || httpResponseStatusCode == 401) {
                    return;
                }

            } catch (IOException | HttpException e) {
                continue;
            }

        }

        throw new Ldu2Exception("Could not communicate with device:" + deviceIp.getHostAddress());
    }

}
