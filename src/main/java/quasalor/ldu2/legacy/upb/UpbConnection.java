/*
 * Sends UPB commands for one file over UDP and checks the answers. ctrlSend and ctrlSendAndReceive
 * target the destination's control port, while write and read target its IO port. Each builds an
 * UpbCommand, and the receiving variants go through sendAndReceive, which pairs send with one
 * blocking receive and retries. The caller then requires the answer to echo the command's
 * identifier and carry the expected answer code. The socket, retry counter and bind settings are
 * mutable fields with no synchronization, and the binding strategy decides when the socket is
 * rebuilt on a given interface.
 */
package quasalor.ldu2.legacy.upb;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

import quasalor.ldu2.legacy.upb.file.GenericFile;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EqualsAndHashCode
@ToString
public class UpbConnection {

    private static Logger logger = LoggerFactory.getLogger(UpbConnection.class);
    /**
     * Replaced by bindToInterfaceAddress on every rebind, so a reference taken earlier from
     * getUdpSocket can point at a closed socket.
     */
    private DatagramSocket udpSocket;
    private GenericFile file;
    /**
     * Retries left in the current sendAndReceive chain; it is reset to the destination's
     * configured count once a chain that saw a failure ends.
     */
    private int retryCounter;
    /**
     * While null, every rebind does nothing, so FORCE and AUTO keep using the existing socket.
     */
    private InetAddress interfaceAddressToBindSocketTo = null;
    /**
     * Stays null with the one-argument constructor, which then acts like NONE because only FORCE
     * and AUTO are tested.
     */
    private BindingStrategy bindingStrategy;

    /**
     * Default Constructor for a connection on the network
     *
     * @param file UpbFile which contains the device information to connect
     * @throws UpbException Upb exception
     */
    public UpbConnection(GenericFile file) throws UpbException {
        this.file = file;
        retryCounter = file.getDestination().getNumberOfRetries();
        try {
            udpSocket = new DatagramSocket();
            // The timeout is configured in seconds, so 3 becomes 3000 ms; 0 makes receive wait
            // forever and no retry is ever triggered.
            udpSocket.setSoTimeout(file.getDestination().getTimeoutInSec() * 1000);
        } catch (SocketException e) {
            throw new UpbException(0, "Could not create UDP socket", e);
        }
        logger.trace("Connection created: "
            + file.getDestination().getIpAddressAndCtrlPort().getAddress().toString()
            + ":"
            + file.getDestination().getIpAddressAndCtrlPort().getPort()
            + file.getDestination().getIpAddressAndIOPort().getPort()
            + ", retry: " + retryCounter
            + ", timeout: "
            + file.getDestination().getTimeoutInSec() + "s.");
    }

    /**
     * Constructor for UpbConnection which takes an ip address as parameter to be bound to
     *
     * @param file                          UpbFile which contains the device information to connect
     * @param interfaceAddressToBindTo      ip address to be bound to upb socket connection
     * @param bindingStrategy               binding strategy to be used
     */
    public UpbConnection(GenericFile file, InetAddress interfaceAddressToBindTo, BindingStrategy bindingStrategy)
        throws UpbException {
        this(file);
        this.interfaceAddressToBindSocketTo = interfaceAddressToBindTo;
        this.bindingStrategy = bindingStrategy;
    }

    /**
     * Sends a command to the control port, without data.
     *
     * @param commandCode integer command code
     * @throws UpbException Upb exception
     */
    public void ctrlSend(int commandCode) throws UpbException {
        // No answer is read, so a lost packet goes unnoticed; only send's single AUTO retry
        // applies.
        UpbCommand command = new UpbCommand(file.getFileName(), commandCode);
        send(file.getDestination().getIpAddressAndCtrlPort(), command);
    }

    /**
     * Sends a command to the control port, with possible data.
     *
     * @param commandCode command to be sent
     * @param data        data to be sent
     * @throws UpbException Upb exception
     */
    public void ctrlSend(int commandCode, byte[] data) throws UpbException {
        UpbCommand command = new UpbCommand(file.getFileName(), commandCode, data);
        send(file.getDestination().getIpAddressAndCtrlPort(), command);
    }

    /**
     * Sends a command to the control port, read/status. The answer is available.
     *
     * @param commandCode command to be sent
     * @return possible data bytes
     * @throws UpbException Upb exception
     */
    public byte[] ctrlSendAndReceive(int commandCode) throws UpbException {
        UpbCommand command = new UpbCommand(file.getFileName(), commandCode);
        UpbCommand.Answer answer =
            sendAndReceive(file.getDestination().getIpAddressAndCtrlPort(), command);
        // The answer must echo the identifier taken from the shared counter; a late reply to an
        // earlier timed-out command fails here with code 2.
        if (answer.getIdentifier() != command.getIdentifier()) {
            throw new UpbException(2);
        }
        // Any other answer code becomes the exception code, for example 0xA0 for file not found or
        // 0xA2 for NACK.
        if (answer.getAnswerCode() != UpbCommand.Answer.ANS_ACK) {
            throw new UpbException(answer.getAnswerCode());
        }
        return answer.getData();
    }

    /**
     * Sends a command to the control port, read/status. The answer is available.
     *
     * @param commandCode command to be sent
     * @param data        data to be sent
     * @return possible data bytes
     * @throws UpbException Upb exception
     */
    public byte[] ctrlSendAndReceive(int commandCode, byte[] data) throws UpbException {
        UpbCommand command = new UpbCommand(file.getFileName(), commandCode, data);
        UpbCommand.Answer answer =
            sendAndReceive(file.getDestination().getIpAddressAndCtrlPort(), command);
        if (answer.getIdentifier() != command.getIdentifier()) {
            throw new UpbException(2);
        }
        if (answer.getAnswerCode() != UpbCommand.Answer.ANS_ACK) {
            throw new UpbException(answer.getAnswerCode());
        }
        return answer.getData();
    }

    /**
     * Sends data to Device and waits for ACKnowledge
     *
     * @param data data to be written
     * @throws UpbException Upb exception
     */
    public void write(byte[] data) throws UpbException {
        UpbCommand command = new UpbCommand(file.getFileName(), UpbCommand.CC_WRITE, data);
        UpbCommand.Answer answer =
            sendAndReceive(file.getDestination().getIpAddressAndIOPort(), command);
        // Writes go to the IO port and accept only ANS_WRACK (0xA7); a write NACK (0xA6) surfaces
        // as UpbException(0xA6).
        if (answer.getIdentifier() != command.getIdentifier()) {
            throw new UpbException(2);
        }
        if (answer.getAnswerCode() != UpbCommand.Answer.ANS_WRACK) {
            throw new UpbException(answer.getAnswerCode());
        }
    }

    /**
     * @return byte[] of returned bytes
     * @throws UpbException Upb exception
     */
    public byte[] read() throws UpbException {
        UpbCommand command =
            new UpbCommand(file.getFileName(), UpbCommand.CC_READ);
        UpbCommand.Answer answer =
            sendAndReceive(file.getDestination().getIpAddressAndIOPort(), command);
        if (answer.getIdentifier() != command.getIdentifier()) {
            throw new UpbException(2);
        }
        if (answer.getAnswerCode() != UpbCommand.Answer.ANS_RDACK) {
            throw new UpbException(answer.getAnswerCode());
        }
        // Null when the answer is only the 12-byte header, since decode creates a payload array
        // only for longer messages.
        return answer.getData();
    }


    private void send(InetSocketAddress socket, UpbCommand command) throws UpbException {
        byte[] msg = UpbCommand.encode(command);
        DatagramPacket packet = new DatagramPacket(msg, msg.length, socket);
        try {
            try {
                // FORCE rebuilds the socket before every send, so each packet leaves from a new
                // system-chosen port on the configured interface.
                if (bindingStrategy == BindingStrategy.FORCE) {
                    bindToInterfaceAddress(interfaceAddressToBindSocketTo);
                }
                udpSocket.send(packet);
            } catch (IOException e) {
                // AUTO rebinds only after a failed send and tries exactly once more; a second
                // IOException reaches the outer catch. With NONE or null, the first failure is
                // rethrown.
                if (bindingStrategy == BindingStrategy.AUTO) {
                    bindToInterfaceAddress(interfaceAddressToBindSocketTo);
                    udpSocket.send(packet);
                } else {
                    throw e;
                }
            }
        } catch (IOException e) {
            throw new UpbException(0, "IOException occurred when trying to send UDP packet", e);
        }
    }

    /**
     * With 2 configured retries and NONE: attempt 1 times out, then a 100 ms sleep leaves the
     * counter at 1; attempt 2 times out, then a 200 ms sleep leaves it at 0; attempt 3 times out
     * and UpbException(1) is thrown. Under AUTO the zero branch instead rebinds and tries up to
     * three more times without sleeping. A decode failure is an UpbException, not an IOException,
     * so it is never retried.
     */
    private UpbCommand.Answer sendAndReceive(InetSocketAddress socket, UpbCommand command)
        throws UpbException {
        UpbCommand.Answer answer = null;
        try {
            if (bindingStrategy == BindingStrategy.FORCE) {
                bindToInterfaceAddress(interfaceAddressToBindSocketTo);
            }
            return sendAndReceiveCore(socket, command);
        } catch (IOException e) {
            if (retryCounter > 0) {
                try {
                    answer = decreaseRetryCounterCountAndRetry(socket, command);
                } finally {
                    // Runs whether the recursive chain returns or throws, so the next call starts
                    // with the full retry budget.
                    retryCounter = file.getDestination().getNumberOfRetries();
                }
                return answer;
            } else {
                if (bindingStrategy == BindingStrategy.AUTO) {
                    retryCounter = file.getDestination().getNumberOfRetries();
                    bindToInterfaceAddress(interfaceAddressToBindSocketTo);
                    try {
                        return sendAndReceiveCore(socket, command);
                    } catch (IOException ee) {
                        // After the AUTO rebind, the remaining retries run back to back with no
                        // backoff sleep.
                        while (retryCounter > 0) {
                            --retryCounter;
                            try {
                                answer = sendAndReceiveCore(socket, command);
                                retryCounter = file.getDestination().getNumberOfRetries();
                                return answer;
                            } catch (IOException eee) {
                                //Nothing to do here.
                            }
                        }
                        retryCounter = file.getDestination().getNumberOfRetries();
                        throw new UpbException(1, "Socket timeout", ee);
                    }
                } else {
                    retryCounter = file.getDestination().getNumberOfRetries();
                    throw new UpbException(1, "Socket timeout", e);
                }
            }
        }
    }

    private UpbCommand.Answer sendAndReceiveCore(InetSocketAddress socket, UpbCommand command)
        throws UpbException, IOException {
        send(socket, command);
        DatagramPacket udpPacket = createPacket();
        // Blocks up to the socket timeout; SocketTimeoutException is an IOException, and that is
        // what drives the retries in sendAndReceive.
        udpSocket.receive(udpPacket);
        return UpbCommand.decode(udpPacket.getData(), udpPacket.getLength());
    }

    private UpbCommand.Answer decreaseRetryCounterCountAndRetry(InetSocketAddress socket, UpbCommand command)
        throws UpbException {
        try {
            // The backoff grows linearly with the attempts used: with 3 configured retries the
            // waits are 100, 200 and 300 ms.
            Thread.sleep(((file.getDestination().getNumberOfRetries() - retryCounter) + 1) * 100);
        } catch (InterruptedException ie) {
            logger.trace(ie.getMessage(), ie);
            Thread.currentThread().interrupt();
            throw new UpbException(0);
        }
        // Decremented before recursing, so the nested call sees one retry fewer and eventually
        // reaches the zero branch.
        --retryCounter;
        return sendAndReceive(socket, command);
    }

    private DatagramPacket createPacket() {
        // An answer longer than 1024 bytes is cut to 1024 on receive and then fails decode's
        // checks.
        byte buf[] = new byte[1024];
        return new DatagramPacket(buf, buf.length);
    }

    private void bindToInterfaceAddress(InetAddress interfaceAddress) {
        if (interfaceAddress != null) {
            try {
                udpSocket.close();
                udpSocket = new DatagramSocket(null);
                udpSocket.setSoTimeout(file.getDestination().getTimeoutInSec() * 1000);
                // Port 0 lets the system pick a free local port on the chosen interface. A
                // SocketException is ignored, so later sends use whatever socket udpSocket then
                // holds.
                udpSocket.bind(new InetSocketAddress(interfaceAddress, 0));
            } catch (SocketException e) {
                //Nothing to do here.
            }
        }
    }

    public DatagramSocket getUdpSocket() {
        return udpSocket;
    }

    public GenericFile getFile() {
        return file;
    }

    public int getRetryCounter() {
        return retryCounter;
    }

    public InetAddress getInterfaceAddressToBindSocketTo() {
        return interfaceAddressToBindSocketTo;
    }

    public BindingStrategy getBindingStrategy() {
        return bindingStrategy;
    }

    /**
     * A socket set here keeps its own timeout; only the constructor and rebinds apply the
     * destination timeout.
     */
    public void setUdpSocket(DatagramSocket udpSocket) {
        this.udpSocket = udpSocket;
    }

    /**
     * Later commands use the new file's name, ports and retry count, but the current socket keeps
     * the old timeout until it is rebound.
     */
    public void setFile(GenericFile file) {
        this.file = file;
    }

    public void setRetryCounter(int retryCounter) {
        this.retryCounter = retryCounter;
    }

    public void setInterfaceAddressToBindSocketTo(InetAddress interfaceAddressToBindSocketTo) {
        this.interfaceAddressToBindSocketTo = interfaceAddressToBindSocketTo;
    }

    public void setBindingStrategy(BindingStrategy bindingStrategy) {
        this.bindingStrategy = bindingStrategy;
    }
}
