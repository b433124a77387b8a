/*
 * Holds where and how a connection talks: the destination socket address, the retry count, the
 * receive timeout in seconds, and an optional local interface address to bind to.
 */
package quasalor.ldu2.protobuf;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public class Ldu2ProtocolConnectionParameters {
  private final InetSocketAddress ipAddressAndPort;
  private int numberOfRetries;
  private int timeoutInSec;

  /**
   * Null means the socket is not bound to a specific interface.
   */
  private InetAddress interfaceAddressToBindSocketTo;

  public Ldu2ProtocolConnectionParameters(InetSocketAddress ipAddressAndPort, int numberOfRetries, int timeoutInSec) {
    this.ipAddressAndPort = ipAddressAndPort;
    this.numberOfRetries = numberOfRetries;
    this.timeoutInSec = timeoutInSec;
  }

  public Ldu2ProtocolConnectionParameters(InetSocketAddress ipAddressAndPort) {
    // Defaults to 3 retries and a 1 second timeout.
    this(ipAddressAndPort, 3, 1);
  }

  public Ldu2ProtocolConnectionParameters(InetAddress inetAddress) {
    // Uses port 50000 when only an address is given.
    this(new InetSocketAddress(inetAddress, 50000), 3, 1);
  }

  public int getNumberOfRetries() {
    return numberOfRetries;
  }

  public int getTimeoutInSec() {
    return timeoutInSec;
  }

  public InetSocketAddress getIpAddressAndPort() {
    return ipAddressAndPort;
  }

  /**
   * A connection keeps this same object, so changing retries or timeout here affects its later
   * resets and timeout restores.
   */
  public void setNumberOfRetries(int retries) {
    this.numberOfRetries = retries;
  }

  public void setTimeoutInSec(int timeoutInSec) {
    this.timeoutInSec = timeoutInSec;
  }

  public void bindToInterfaceAddress(InetAddress interfaceAddressToBindSocketTo) {
    this.interfaceAddressToBindSocketTo = interfaceAddressToBindSocketTo;
  }

  public InetAddress getInterfaceAddressToBindSocketTo() {
    return interfaceAddressToBindSocketTo;
  }

  @Override
  public String toString() {
    return "Ldu2ProtocolConnectionParameters(ipAddressAndPort=" + this.getIpAddressAndPort() + ", numberOfRetries=" + this.getNumberOfRetries()
        + ", timeoutInSec=" + this.getTimeoutInSec() + ", interfaceAddressToBindSocketTo=" + this.getInterfaceAddressToBindSocketTo() + ")";
  }
}
