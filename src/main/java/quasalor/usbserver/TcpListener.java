package quasalor.usbserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import quasalor.usbserver.event.TcpPacketReceivedEvent;
import quasalor.usbserver.event.UsbEventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Accepts one loopback TCP client at a time. Each line it reads is posted as an event carrying the
 * client socket, port, pid and serial.
 */
public class TcpListener implements Runnable {

    private static final int TCP_LISTENER_READ_WAIT = 100;

    /**
     * Logger.
     */
    private static Logger logger = LoggerFactory.getLogger(TcpListener.class);

    /**
     * Port of socket.
     */
    private int port;

    /**
     * USB product id.
     */
    private int pid;

    /**
     * USB serial.
     */
    private String serial;

    /**
     * Server socket to listen for connection.
     */
    private ServerSocket serverSocket;

    /**
     * Client socket with which connection has been established.
     */
    private static Socket socket;

    /**
     * Set to true when socket is ready to accept connections.
     */
    private volatile boolean isStarted;

    /**
     * Set to true when socket is terminated.
     */
    private volatile boolean isTerminated;

    /**
     * Default constructor.
     *
     * @param port
     * Port of listener.
     * @param pid
     * USB product id.
     * @param serial
     * USB serial.
     */
    public TcpListener(final int port, final int pid, final String serial) {
        super();
        this.port = port;
        this.pid = pid;
        this.serial = serial;
    }

    @Override
    public void run() {
        try {
            // Bound to loopback only, with a backlog of 2, so only local processes can connect.
            serverSocket = new ServerSocket(port, 2, InetAddress.getByName("127.0.0.1"));
            // Set only after the bind succeeds. UsbServer polls this flag and gives up after 5 s.
            isStarted = true;
        } catch (IOException e) {
            logger.error("Could not create server socket", e);
            // Marked terminated on bind failure as well, so a wait on isTerminated sees the
            // failure.
            isTerminated=true;
            return;
        }
        
        // The outer loop serves clients one after another. The inner loop reads lines until that
        // client ends.
        while (!serverSocket.isClosed()) {
            BufferedReader br;
            try {
                final Socket previousSocket = socket;
                socket = serverSocket.accept();
                // UsbListener answers through the last client's socket, so that socket stays open
                // after its client has stopped sending, and is closed when the next client comes.
                if (previousSocket != null) {
                    previousSocket.close();
                }
                br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            } catch (IOException e) {
                logger.trace("Could not create client socket or socket closed", e);
                // accept throws once stop() closes the server socket. This is the normal way out
                // of the loop.
                break;
            }
            while (!socket.isClosed()) {
                try {
                    String line = br.readLine();
                    if (line != null) {
                        // readLine strips the terminator, so CRLF is added back before the line is
                        // forwarded.
                        line += "\r\n";
                        UsbEventBus.post(new TcpPacketReceivedEvent(line, socket, port, pid, serial));
                    } else {
                        // Null means the client closed its side. Go back and accept the next
                        // client.
                        break;
                    }
                } catch (IOException e) {
                    logger.trace("Error during readLine", e);
                    break;
                }
            }
        }
        isTerminated=true;
    }

    /**
     * Stops the socket.
     */
    public void stop() {
        try {
            // Closing the client first ends the read loop. Closing the server socket then ends
            // accept.
            if(socket!=null&&!socket.isClosed()){
                socket.close();
            }
            if(serverSocket!=null&&!serverSocket.isClosed()){
                serverSocket.close();
            }
        } catch (IOException e) {
            logger.error("Could not close socket", e);
        }
    }

    public boolean isStarted() {
        return isStarted;
    }

    public boolean isTerminated() {
        return isTerminated;
    }

    /**
     * Returns client socket.
     *
     * @return Client socket.
     */
    public static Socket getSocket() {
        // The field is static, so this returns the client last accepted by any instance.
        // UsbListener writes device responses to it.
        return socket;
    }
}
