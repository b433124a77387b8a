/*
 * Exercises LW3 commands over TcpConnection. Normal replies come from the emulated Device.
 * Wrong-id replies and silence come from bare ServerSockets on a second loopback address, so the
 * retry and timeout handling can be observed. Each test closes its connection before its server
 * goes away.
 */
package quasalor.lw3protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import device.Device;
import quasalor.lw3protocol.command.BatchGetProperties;
import quasalor.lw3protocol.command.CallMethod;
import quasalor.lw3protocol.command.GetProperty;
import quasalor.lw3protocol.command.exception.CommandException;
import quasalor.lw3protocol.command.exception.InvalidResponseIdException;
import quasalor.lw3protocol.element.Method;
import quasalor.lw3protocol.element.Path;
import quasalor.lw3protocol.element.Property;
import quasalor.lw3protocol.network.TcpConnection;
import quasalor.lw3protocol.responseparser.exception.ProtocolParserException;

class Lw3ProtocolTest {

    private static final String IP = "127.0.4.1";

    @Test
    void batchGetPropertiesReturnsTheValuesAndAnUnknownPathFails() throws Exception {
        // The label holds " = ", so the test checks that a value holding spaces and an equals sign
        // comes back whole.
        try (Device device = new Device("--ip", IP, "--serial", "1234ABCD", "--label", "Hall = 2").start()) {
            TcpConnection connection = new TcpConnection(InetAddress.getByName(IP), 6107, 1000, 1000, 0);
            // The Property objects are filled in place: after execute() each one holds the value
            // and rights letter the device reported, and the asserts read those back.
            ArrayList<Property> properties = new ArrayList<>(List.of(
                    new Property("SerialNumber", new Path("/")), new Property("DeviceLabel", new Path("/MANAGEMENT/UID"))));
            new BatchGetProperties(connection, properties).execute();

            assertEquals("1234ABCD", properties.get(0).getCachedValue());
            assertEquals("r", properties.get(0).getCachedRights());
            assertEquals("Hall = 2", properties.get(1).getCachedValue());
            assertEquals("w", properties.get(1).getCachedRights());

            // A property name that does not exist on a node that does exist surfaces as a
            // CommandException, with the parser's exception as its cause.
            CommandException e = assertThrows(CommandException.class,
                    () -> new GetProperty(connection, new Property("Nope", new Path("/MANAGEMENT/UID"))).execute());
            assertInstanceOf(ProtocolParserException.class, e.getCause());
            connection.close();
        }
    }

    @Test
    void aMethodIsCalledOnceWithParametersThatHoldLineBreaks() throws Exception {
        try (Device device = new Device("--ip", IP).start()) {
            TcpConnection connection = new TcpConnection(InetAddress.getByName(IP), 6107, 1000, 1000, 0);

            // The parameter holds CR LF followed by text shaped like another request; a count of
            // exactly 1 shows the line break did not split the call into more commands.
            new CallMethod(connection, new Method("identifyMe", new Path("/MANAGEMENT/UID")), "on\r\nGET /").execute();

            assertEquals(1, device.statistics.get("identifyMe"));
            connection.close();
        }
    }

    @Test
    void aReplyWithAnotherIdIsRetriedThenFails() throws Exception {
        // Counts the lines the fake server reads, one per request the client sends.
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // client.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.4.2"))) {
            Thread thread = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                    OutputStream out = socket.getOutputStream();
                    while (in.readLine() != null) {
                        requests.incrementAndGet();
                        // Every request gets a reply tagged #999999, which never matches the
                        // request's own id, so each attempt ends in InvalidResponseIdException.
                        out.write("#999999 end\r\n".getBytes(StandardCharsets.US_ASCII));
                    }
                } catch (Exception ignored) {
                    // test over
                }
            });
            thread.start();
            // With 1 as the last argument, the count checked below is 2: the first attempt plus
            // one retry.
            TcpConnection connection = new TcpConnection(server.getInetAddress(), server.getLocalPort(), 1000, 1000, 1);

            CommandException e = assertThrows(CommandException.class,
                    () -> new GetProperty(connection, new Property("PartNumber", new Path("/"))).execute());
            assertInstanceOf(InvalidResponseIdException.class, e.getCause());
            connection.close();
            // The server thread ends once readLine() returns null after the client closes; joining
            // it makes the request count final before the assert.
            thread.join(2000);
            assertEquals(2, requests.get());
        }
    }

    @Test
    void aTimeoutDoublesTheReceiveTimeoutForEachRetryThenFails() throws Exception {
        // Connections are queued by the kernel but nothing answers.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.4.2"))) {
            // The receive timeout starts at 50 ms, with 2 as the last argument.
            TcpConnection connection = new TcpConnection(server.getInetAddress(), server.getLocalPort(), 1000, 50, 2);

            CommandException e = assertThrows(CommandException.class,
                    () -> new GetProperty(connection, new Property("PartNumber", new Path("/"))).execute());
            assertInstanceOf(SocketTimeoutException.class, e.getCause());
            // The timeout doubles after each of the three timed-out attempts: 50, 100, 200, and
            // finally 400.
            assertEquals(400, connection.getReceiveTimeout());
            connection.close();
        }
    }
}
