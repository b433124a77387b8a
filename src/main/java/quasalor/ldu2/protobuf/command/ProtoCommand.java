package quasalor.ldu2.protobuf.command;

import java.io.IOException;
import java.math.BigInteger;

import com.google.protobuf.ByteString;

import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;
import quasalor.protobuf.ldu2protocol.Ldu2Protocol;

import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * \brief Abstract class ProtoCommand contains all necessary functions to communicate with the device (the
 *        LDU2 side protocol part).
 */

@ToString
public abstract class ProtoCommand {
    /**
     * Base class for all LDU2 commands. Subclasses build the request and decode their own part of
     * the response, while this class handles transport and error mapping.
     */
    private static final Logger logger = LoggerFactory.getLogger(ProtoCommand.class);

    /// the protobuf handler.
    private final Ldu2ProtocolConnection messaging;

    /// device uptime taken from the last response timestamp.
    private int uptime;

    /**
     * Construct an instance with the given protocol connection.
     * 
     * @param[in] messaging  The protocol connection to the device.
     */
    public ProtoCommand(final Ldu2ProtocolConnection messaging) {
        this.messaging = messaging;
    }

    /**
     * Execute protocol command to send a request to the device.
     * 
     * @throws Ldu2ProtocolException Error occurs when build the proto command packet, response packet, or
     *                              the argument object. More information inside error string.
     */
    public abstract void execute() throws Ldu2ProtocolException;

    /**
     * Sends the command to the device and returns its decoded response. Stores the response timestamp
     * as uptime and throws if the response carries an error.
     * 
     * @return the response of the device.
     */
    protected Ldu2Protocol.Response execute(Ldu2Protocol.Command cmd) throws Ldu2ProtocolException {
        Ldu2Protocol.Response response = null;
        
        try {
            // The response is read as a length-prefixed (delimited) protobuf message.
            response = Ldu2Protocol.Response.parseDelimitedFrom(messaging.sendAndReceive(cmd));
            // Uptime is stored before the error check, so it reflects the last response even when
            // an exception follows.
            uptime = response.getTimestamp();

            // Only these five result codes are turned into exceptions. Any other result that has
            // an error attached falls through, and the response is returned to the caller.
            if (response.hasError()) {
                switch (response.getResult()) {
                    case FAILED:
                        throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, response.getError().getError());
                    case NOT_SUPPORTED:
                        throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.NOT_SUPPORTED, response.getError().getError());
                    case NOT_AVAILABLE:
                        throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.NOT_AVAILABLE, response.getError().getError());
                    case ACCESS_DENIED:
                        throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.ACCESS_DENIED, response.getError().getError());
                    case DECODE_FAILED:
                        throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.DECODE_FAILED, response.getError().getError());
                    default:
                        break;
                }
            }
        } catch (IOException exception) {
            // Any IOException inside this block is reported as DECODE_FAILED, whether it came from
            // the transport or from parsing.
            throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.DECODE_FAILED, "Could not decode response from device", exception);
        }
        return response;
    }

    /**
     * Returns the time of the last received packet. (time when the device received the command).
     * 
     * @return int device uptime.
     */
    public int getUptime() {
        // Returns 0 until a response has been received.
        return uptime;
    }

    /**
     * Returns the protobuf handler.
     * 
     * @return the protocol connection to the device.
     */
    public Ldu2ProtocolConnection getLdu2ProtocolConnection() {
        return messaging;
    }

    /**
     * The 16-byte big-endian form of an MD5 value, as SetFirmwareVersion and SetPackageVersion
     * send it: BigInteger's own bytes may carry a leading sign byte or lack leading zeros.
     */
    protected static ByteString md5Bytes(BigInteger value) {
        byte[] rawMd5 = value.toByteArray();
        byte[] md5 = new byte[16];
        int md5Length = Math.min(rawMd5.length, md5.length);
        System.arraycopy(rawMd5, rawMd5.length - md5Length, md5, md5.length - md5Length, md5Length);
        return ByteString.copyFrom(md5);
    }
}
