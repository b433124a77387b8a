package quasalor.ldu2.legacy.upb.file;

import java.net.InetAddress;

import quasalor.ldu2.legacy.exception.LegacyException;
import quasalor.ldu2.legacy.upb.BindingStrategy;
import quasalor.ldu2.legacy.upb.UpbConnection;
import quasalor.ldu2.legacy.upb.UpbConnectionParameter;
import quasalor.ldu2.legacy.upb.UpbException;
import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class collects the common data that belongs to a file.
 */
@Data
public abstract class GenericFile {
    private static Logger logger = LoggerFactory.getLogger(GenericFile.class);
    private final UpbConnectionParameter destination;
    private final String fileName;
    InetAddress sourceAddress;
    BindingStrategy bindingStrategy;

    /**
     * Constructor for the common properties.
     * 
     * @param deviceIp
     *            IP address of the device
     * @param fileName
     *            Name of the file
     */
    public GenericFile(InetAddress deviceIp, String fileName) {
        this.destination = new UpbConnectionParameter(deviceIp);
        this.fileName = fileName;
    }

    /**
     * Constructor for the common properties.
     * 
     * @param deviceIp
     *            IP address of the device
     * @param fileName
     *            Name of the file
     * @param interfaceAddressToBindTo
     *            An IP address that belongs to an interface of this computer
     * @param bindingStrategy
     *            The bind strategy
     */
    public GenericFile(InetAddress deviceIp, String fileName, InetAddress interfaceAddressToBindTo, BindingStrategy bindingStrategy) {
        // Both constructors end with destination and fileName set and never changed.
        this(deviceIp, fileName);
        this.sourceAddress = interfaceAddressToBindTo;
        this.bindingStrategy = bindingStrategy;
    }

    /**
     * Sends the file close message.
     * 
     * @throws LegacyException
     *             in case of UpbException
     */
    public void closeFile() throws LegacyException {
        logger.debug("Closing access to file. [{}] [{}]", getDestination().getInetAddress(), getFileName());
        try {
            // A new connection is opened on each call, passing the current source address and
            // binding strategy as they are.
            UpbConnection connection = new UpbConnection(this, sourceAddress, bindingStrategy);
            // control id of the file close message
            connection.ctrlSendAndReceive(2);
        } catch (UpbException e) {
            // Only UpbException is wrapped; any other exception reaches the caller unchanged.
            throw new LegacyException("UpbException occurred in closeFile() method.", e);
        }
    }
}
