/*
 * Sends protobuf messages as UDP datagrams to one destination and waits for a reply from that same
 * address. The constructor opens the socket and applies the receive timeout from the parameters.
 * sendAndReceive first drops stale datagrams, then sends, then receives. On an I/O failure it
 * sleeps for a growing delay and calls itself again until the retry budget is used up, then throws
 * TIMEOUT. The remaining-retries counter is an instance field that is set back to the configured
 * count whenever a call ends.
 */
package quasalor.ldu2.protobuf;

import com.google.protobuf.MessageLite;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Ldu2ProtocolConnection {
  private static final Logger logger = LoggerFactory.getLogger(Ldu2ProtocolConnection.class);

  private DatagramSocket udpSocket;
  private final Ldu2ProtocolConnectionParameters destination;
  private int retries;

  public Ldu2ProtocolConnection(Ldu2ProtocolConnectionParameters destination) throws Ldu2ProtocolException {
    try {
      // A default socket is opened first. When a bind address is given, it is closed and replaced
      // by an unbound socket bound to that address on port 0, so the operating system picks a free
      // local port.
      udpSocket = new DatagramSocket();

      if (destination.getInterfaceAddressToBindSocketTo() != null) {
        udpSocket.close();
        udpSocket = new DatagramSocket(null);
        udpSocket.bind(new InetSocketAddress(destination.getInterfaceAddressToBindSocketTo(), 0));
      }

      this.destination = destination;
      this.retries = destination.getNumberOfRetries();

      try {
        // Seconds are turned into milliseconds, e.g. 1 s gives 1000 ms. A value of 0 makes receive
        // block without limit.
        udpSocket.setSoTimeout(destination.getTimeoutInSec() * 1000);
      } catch (SocketException e) {
        // Failing to set the timeout is only logged; the connection is still created.
        logger.error(e.getMessage(), e);
      }

      logger.trace("Connection created: " + destination.getIpAddressAndPort().getAddress().toString() + ":" + destination.getIpAddressAndPort().getPort() +
          ", retry: " + retries + ", timeout: " + destination.getTimeoutInSec() + "s.");

    } catch (SocketException e) {
      throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "SocketException occurred while creating DatagramSocket.", e);
    }
  }

  public ByteArrayInputStream sendAndReceive(MessageLite message) throws Ldu2ProtocolException {
    ByteArrayInputStream bis = null;

    try {
      dropWaitingDatagrams();
      send(message);
      DatagramPacket udpPacket;
      // Only a datagram from the destination is taken as the reply.
      do {
        udpPacket = createPacket();
        udpSocket.receive(udpPacket);
      } while (!udpPacket.getSocketAddress().equals(destination.getIpAddressAndPort()));
      // The stream covers only the bytes actually received, not the whole 1600-byte buffer.
      bis = new ByteArrayInputStream(udpPacket.getData(), udpPacket.getOffset(), udpPacket.getLength());
    } catch (IOException e) {
      // Retries are used up, so the counter is reset for the next call before TIMEOUT is thrown.
      if (retries <= 0) {
        retries = destination.getNumberOfRetries();
        throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.TIMEOUT, e.getMessage(), e);
      }

      try {
        // The delay grows linearly. With 3 retries the waits are 100, 200 and 300 ms, giving four
        // attempts in all before the exception.
        Thread.sleep((destination.getNumberOfRetries() - retries + 1) * 100);
      } catch (InterruptedException ie) {
        logger.trace(ie.getMessage(), ie);
        // Restores the interrupt flag that catching InterruptedException cleared.
        Thread.currentThread().interrupt();
        retries = destination.getNumberOfRetries();
        throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "Interrupted while waiting to resend.", ie);
      }

      retries--;
      // Recursion depth is bounded by the retry count. The nested call resets the counter on
      // success, and this call resets it again.
      bis = sendAndReceive(message);
    }

    retries = destination.getNumberOfRetries();
    return bis;
  }

  /**
   * Drops the datagrams already waiting, such as a reply that came after its timeout, so they are
   * not taken as the reply to the next request.
   */
  private void dropWaitingDatagrams() throws IOException {
    // A 1 ms timeout ends the drain loop as soon as the queue is empty. The finally block restores
    // the configured timeout even if another error escapes.
    udpSocket.setSoTimeout(1);
    try {
      while (true) {
        udpSocket.receive(createPacket());
      }
    } catch (SocketTimeoutException e) {
      // none left
    } finally {
      udpSocket.setSoTimeout(destination.getTimeoutInSec() * 1000);
    }
  }

  private DatagramPacket createPacket() {
    // A datagram longer than 1600 bytes is cut to the buffer size.
    byte[] buf = new byte[1600];
    return new DatagramPacket(buf, buf.length);
  }

  public void send(MessageLite message) throws Ldu2ProtocolException {
    ByteArrayOutputStream bao = new ByteArrayOutputStream();
    try {
      // The message is prefixed with its varint length, so the receiver can tell where it ends.
      message.writeDelimitedTo(bao);
      DatagramPacket packet = new DatagramPacket(bao.toByteArray(), bao.toByteArray().length, destination.getIpAddressAndPort().getAddress(),
          destination.getIpAddressAndPort().getPort());
      udpSocket.send(packet);

    } catch (IOException e) {
      throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "IOException occurred while trying to send UDP packet", e);
    }
  }

  public Ldu2ProtocolConnectionParameters newCopyConnectionParameters() {
    // Builds a separate parameters object, so its setters do not change this connection's
    // destination.
    Ldu2ProtocolConnectionParameters connectionParameters = new Ldu2ProtocolConnectionParameters(destination.getIpAddressAndPort(), destination.getNumberOfRetries(),
        destination.getTimeoutInSec());
    connectionParameters.bindToInterfaceAddress(destination.getInterfaceAddressToBindSocketTo());
    return connectionParameters;
  }

  public Ldu2ProtocolConnectionParameters getDestination() {
    return destination;
  }

  @Override
  public String toString() {
    return "Ldu2ProtocolConnection(udpSocket=" + udpSocket + ", destination=" + this.getDestination() + ", retries=" + retries + ")";
  }
}
