/*
 * Holds the socket addresses and retry settings for one device link: an IO port, a control port, a
 * retry count and a timeout in seconds, defaulting to 5 and 1.
 */
package quasalor.ldu2.legacy.upb;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class UpbConnectionParameter {

    private InetSocketAddress ipAddressAndIOPort;
    private InetSocketAddress ipAddressAndCtrlPort;
    private int numberOfRetries;
    private int timeoutInSec;
    
    public UpbConnectionParameter(InetSocketAddress ipAddressAndIOPort, InetSocketAddress ipAddressAndCtrlPort) {
        this(ipAddressAndIOPort, ipAddressAndCtrlPort, 5, 1);
    }
    
    public UpbConnectionParameter(InetAddress inetAddress) {
        // Both ports share the given address, with IO on 49995 and control on 49990.
        this(new InetSocketAddress(inetAddress, 49995), new InetSocketAddress(inetAddress, 49990), 5, 1);
    }
    
    public InetAddress getInetAddress() {
        return ipAddressAndIOPort.getAddress();
    }
}
