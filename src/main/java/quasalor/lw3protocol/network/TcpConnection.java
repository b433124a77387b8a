/*
 * Owns one socket to the device and the UTF-8 reader and writer over it. The socket is opened
 * lazily by write, so readLine must follow a write or it fails with IOException. Any write failure
 * or end of stream closes the socket, and the next write opens a fresh one. nextId counts per
 * connection object and is not reset when the socket is reopened. The receive timeout is applied
 * to the socket before each read, so a change through setReceiveTimeout takes effect at the next
 * readLine.
 */
package quasalor.lw3protocol.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A TCP connection to a device's LW3 server. It connects on first use (trying again up to the
 * number of retries, one connect timeout apart) and is reused by the commands that share it.
 */
public class TcpConnection {

    private static final Logger logger = LoggerFactory.getLogger(TcpConnection.class);
    private static final int DEFAULT_CONNECT_TIMEOUT_MS = 5000;
    private static final int DEFAULT_RECEIVE_TIMEOUT_MS = 5000;
    private static final int DEFAULT_RETRIES = 3;

    private final InetAddress address;
    private final int port;
    private final int connectTimeout;
    /**
     * Not final, because commands double it through setReceiveTimeout after a reply comes too
     * late.
     */
    private int receiveTimeout;
    private final int retries;
    /**
     * Null means no bind is made and the system chooses the local address.
     */
    private InetAddress interfaceAddress;
    /**
     * Null while not connected; write tests it to decide whether to connect, and close sets it
     * back to null.
     */
    private Socket socket;
    private BufferedReader reader;
    private Writer writer;
    /**
     * Last id handed out; 0 until the first nextId, which therefore returns 1.
     */
    private int lastId;

    public TcpConnection(InetAddress address, int port) {
        this(address, port, DEFAULT_CONNECT_TIMEOUT_MS, DEFAULT_RECEIVE_TIMEOUT_MS, DEFAULT_RETRIES);
    }

    /**
     * @param connectTimeout in milliseconds
     * @param receiveTimeout in milliseconds, for each reply line
     * @param retries        how often a connect or a timed out command is tried again
     */
    public TcpConnection(InetAddress address, int port, int connectTimeout, int receiveTimeout, int retries) {
        this.address = address;
        this.port = port;
        this.connectTimeout = connectTimeout;
        this.receiveTimeout = receiveTimeout;
        this.retries = retries;
    }

    /**
     * Makes the connection leave from the given local address.
     */
    public void bindToInterfaceAddress(InetAddress interfaceAddress) {
        this.interfaceAddress = interfaceAddress;
    }

    public InetAddress getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public int getRetries() {
        return retries;
    }

    public int getReceiveTimeout() {
        return receiveTimeout;
    }

    public void setReceiveTimeout(int receiveTimeout) {
        this.receiveTimeout = receiveTimeout;
    }

    /**
     * Returns the id of the next request on this connection.
     */
    public int nextId() {
        // Pre-increment, so ids run 1, 2, 3 and so on; past Integer.MAX_VALUE the int wraps to a
        // negative value.
        return ++lastId;
    }

    public void write(String text) throws IOException {
        if (socket == null) {
            connect();
        }
        try {
            writer.write(text);
            writer.flush();
        } catch (IOException e) {
            // Drops the broken socket so the next write reconnects instead of writing to it again.
            close();
            throw e;
        }
    }

    /**
     * Reads one line; throws SocketTimeoutException after the receive timeout.
     */
    public String readLine() throws IOException {
        if (socket == null) {
            throw new IOException("Not connected to " + this);
        }
        // Set on every read because the timeout may have been changed since the previous read.
        socket.setSoTimeout(receiveTimeout);
        String line = reader.readLine();
        // Null means the peer ended the stream; closing here makes the next write reconnect.
        if (line == null) {
            close();
            throw new IOException("Connection closed by " + this);
        }
        return line;
    }

    public void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                logger.debug("Closing {} failed.", this, e);
            }
            // Cleared even when close fails, so the connection counts as closed either way.
            socket = null;
        }
    }

    private void connect() throws IOException {
        // Makes retries + 1 attempts in all: with 3 retries, attempts 0 to 3 run and the failure
        // of attempt 3 is rethrown.
        for (int attempt = 0; ; attempt++) {
            long start = System.currentTimeMillis();
            Socket newSocket = new Socket();
            try {
                if (interfaceAddress != null) {
                    // Port 0 lets the system pick a free local port on the chosen interface.
                    newSocket.bind(new InetSocketAddress(interfaceAddress, 0));
                }
                newSocket.connect(new InetSocketAddress(address, port), connectTimeout);
                reader = new BufferedReader(new InputStreamReader(newSocket.getInputStream(), StandardCharsets.UTF_8));
                writer = new OutputStreamWriter(newSocket.getOutputStream(), StandardCharsets.UTF_8);
                // Assigned last, so socket stays null unless both streams were opened as well.
                socket = newSocket;
                return;
            } catch (IOException e) {
                newSocket.close();
                if (attempt >= retries) {
                    throw e;
                }
                logger.debug("Connecting to {} failed ({}), trying again.", this, e.getMessage());
            }
            try {
                // Waits out the rest of the connect timeout measured from the attempt's start, so
                // attempts begin at least one timeout apart; a failure after 200 ms with a 5000 ms
                // timeout sleeps about 4800 ms.
                Thread.sleep(Math.max(0, start + connectTimeout - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                // Restores the interrupt flag, then reports the interruption as an IOException,
                // which callers already handle.
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("Interrupted while connecting to " + this);
            }
        }
    }

    @Override
    public String toString() {
        // Host address and port joined by a colon, used in the log and exception messages.
        return address.getHostAddress() + ":" + port;
    }
}
