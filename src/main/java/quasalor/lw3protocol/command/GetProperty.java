/*
 * Refreshes one property's value and access rights from the device. execute sends a GET for the
 * node path and property name joined by a dot, parses the reply into a list of elements, and for
 * each element equal to the target property copies its cached value and rights onto the caller's
 * Property. getProperty returns that same object, so callers holding the reference see the new
 * value after execute. Failures surface as CommandExceptions carrying the connection, the command
 * and, when reached, the response.
 */
package quasalor.lw3protocol.command;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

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
 * Represents GetProperty command in protocol.
 */
public class GetProperty extends Lw3Command {
	private final static Logger logger = LoggerFactory.getLogger(GetProperty.class);
	/**
	 * Node path fills the first slot and property name the second, so a property Foo under a node
	 * printing as /A/B gives GET /A/B.Foo\r\n.
	 */
	private final String CMD_GET = "GET %s.%s\r\n";
	private final Property property;

	/**
	 * Constructor of GetProperty Lw3Command
	 * @param connection TcpConnection object for sending messages
	 * @param property Property target of GET command
	 */
	public GetProperty(final TcpConnection connection, final Property property) {
		super(connection);
		this.property = property;
	}

	/**
	 * Sends:
	 * GET pathToProperty\r\n over the connection and simply returns without error if everything goes fine
	 */
	@Override
	public void execute() throws CommandException {
		logger.trace("Executing {} command on property '{}' at [{}:{}]", this.getClass().getSimpleName(), property == null ? "" : property.getNodePath().getPathToProperty(property.getName()), connection.getAddress(), connection.getPort());
		try {
			exceptionContext.put("TcpConnection", connection.toString());

			// A null property passes the trace line above but is dereferenced here without a
			// check.
			String command = String.format(CMD_GET, property.getNodePath(), property.getName());
			exceptionContext.put("Command", command);
			String response = sendAndReceiveLw3Command(command);
			exceptionContext.put("Response", response);
			final ArrayList<Object> res = parser.parseResponse(response);
			// Each matching element overwrites both fields, so with several matches the last one
			// wins; with no match the property keeps its old value and no error is raised.
			for (Object element : res) {
                if (element.equals(property)) {
                    property.setCachedValue(((Property)element).getCachedValue());
                    property.setCachedRights(((Property)element).getCachedRights());
                }
            }
		} catch (ProtocolParserException e) {
			throw getCommandException("Something went wrong during parse", e, exceptionContext);
		} catch (ElementException e) {
			throw getCommandException("Something went wrong while using local element.", e, exceptionContext);
		} catch (InvalidResponseIdException e) {
			retryCommandExecution(getCommandException(e.getMessage(), e, exceptionContext));
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException must precede the IOException catch because it is a subclass;
			// the timeout is raised before the retry helper runs.
			increaseReceiveTimeout();
			retryCommandExecution(getCommandException(e.getMessage(), e, exceptionContext));
		} catch (IOException | Lw3Exception e) {
			throw getCommandException("Something went wrong with the connection.", e, exceptionContext);
		}
	}

	/**
	 * Gets the property object updated from the response
	 * @return Returns the property object
	 */
	public Property getProperty() {
		// Returns the instance given to the constructor, with whatever execute copied into it.
		return property;
	}
}
