/*
 * Fetches the manual text for one property and caches it on the caller's Property. execute sends
 * MAN with the node path and property name joined by a dot, parses the reply with parseManual into
 * a single element, and copies the manual only when that element equals the target. getManual
 * reads the cached text, so it should follow a successful execute. If the reply parsed to a
 * different element, this call caches nothing. Parse, element and connection failures are rethrown
 * as CommandExceptions, while response-id mismatches and timeouts are passed to the retry helper.
 */
package quasalor.lw3protocol.command;

import java.io.IOException;
import java.net.SocketTimeoutException;

import quasalor.lw3protocol.command.exception.CommandException;
import quasalor.lw3protocol.command.exception.InvalidResponseIdException;
import quasalor.lw3protocol.element.Property;
import quasalor.lw3protocol.element.exception.ElementException;
import quasalor.lw3protocol.exception.Lw3Exception;
import quasalor.lw3protocol.network.TcpConnection;
import quasalor.lw3protocol.responseparser.exception.ProtocolParserException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents Property Manual command in protocol.
 */
public class GetPropertyManual extends Lw3Command {
    private final static Logger logger = LoggerFactory.getLogger(GetPropertyManual.class);
    /**
     * Same dot-joined addressing as a property GET: Foo under a node printing as /A/B gives MAN
     * /A/B.Foo\r\n.
     */
    private final String CMD_MAN = "MAN %s.%s\r\n";
    private final Property property;

    /**
     * Constructor for GetPropertyManual Lw3Command
     * @param connection TcpConnection object for sending messages
     * @param property Property target of MAN command
     */
    public GetPropertyManual(TcpConnection connection, Property property) {
        super(connection);
        this.property = property;
    }

    /**
     * Sends:
     * MAN propertyPath\r\n over the connection and simply returns without error if everything goes fine
     */
    @Override
    public void execute() throws CommandException {
        logger.trace("Executing {} command on property '{}' at [{}:{}]", this.getClass().getSimpleName(), property == null ? "" : property.getNodePath().getPathToProperty(property.getName()), connection.getAddress(), connection.getPort());
        try {
            // Because the connection is recorded first, every CommandException raised below
            // carries it, even when sending fails.
            exceptionContext.put("TcpConnection", connection.toString());

            String command = String.format(CMD_MAN, property.getNodePath(), property.getName());
            exceptionContext.put("Command", command);
            String response = sendAndReceiveLw3Command(command);
            exceptionContext.put("Response", response);
            final Object element = parser.parseManual(response);
            // Only the manual is copied here; the property's cached value and rights are left as
            // they were.
            if (element.equals(property)) {
                property.setCachedManual(((Property)element).getCachedManual());
            }
        } catch (ProtocolParserException e) {
            throw getCommandException("Something went wrong during parse", e, exceptionContext);
        } catch (ElementException e) {
            throw getCommandException("Something went wrong while using local element.", e, exceptionContext);
        } catch (InvalidResponseIdException e) {
            retryCommandExecution(getCommandException(e.getMessage(), e, exceptionContext));
        } catch (SocketTimeoutException e) {
            // The timeout is raised before the retry, while an id mismatch is retried with the
            // timeout unchanged.
            increaseReceiveTimeout();
            retryCommandExecution(getCommandException(e.getMessage(), e, exceptionContext));
        } catch (IOException | Lw3Exception e) {
            throw getCommandException("Something went wrong with the connection", e, exceptionContext);
        }
    }

    /**
     * Gets manual string
     * @return String containing manual
     * @throws ElementException Throws ElementException if there is no cached manual
     */
    public String getManual() throws ElementException {
        return property.getCachedManual();
    }
}
