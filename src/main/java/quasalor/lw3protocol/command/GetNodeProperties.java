package quasalor.lw3protocol.command;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import quasalor.lw3protocol.command.exception.CommandException;
import quasalor.lw3protocol.command.exception.InvalidResponseIdException;
import quasalor.lw3protocol.element.Node;
import quasalor.lw3protocol.element.Property;
import quasalor.lw3protocol.element.exception.ElementException;
import quasalor.lw3protocol.exception.Lw3Exception;
import quasalor.lw3protocol.network.TcpConnection;
import quasalor.lw3protocol.responseparser.exception.ProtocolParserException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents GetNodeProperties command in protocol.
 */
public class GetNodeProperties extends Lw3Command {
	private final static Logger logger = LoggerFactory.getLogger(GetNodeProperties.class);
	private final String CMD_GET = "GET %s\r\n";
	private final Node node;

	/**
	 * Constructor of GetNodeProperties Lw3Command
	 * @param connection TcpConnection object for sending messages
	 * @param node node target of message GET command
	 */
	public GetNodeProperties(TcpConnection connection, Node node) {
		super(connection);
		this.node = node;
	}

	/**
	 * Sends:
	 * GET nodePath.*\r\n over the connection and simply returns without error if everything goes fine
	 */
	@Override
	public void execute() throws CommandException {
		logger.trace("Executing {} command on node '{}' at [{}:{}]", this.getClass().getSimpleName(), node == null ? "" : node.getFullPath(), connection.getAddress(), connection.getPort());
		try {
			exceptionContext.put("TcpConnection", connection.toString());

			// getPathToProperty("*") builds the wildcard form nodePath.* so one request covers
			// every property of the node.
			String command = String.format(CMD_GET, node.getFullPath().getPathToProperty("*"));
			exceptionContext.put("Command", command);
			String response = sendAndReceiveLw3Command(command);
			exceptionContext.put("Response", response);
			final ArrayList<Object> response2 = parser.parseResponse(response);
			final ArrayList<Property> properties = new ArrayList<>();
			// GetNodeMethods sends this same request, so the reply may hold methods too; only
			// Property entries are kept.
			for (Object element : response2) {
				if(element instanceof Property) {
					properties.add((Property) element);
				}
			}
			// The list is passed on even when empty, so a node without properties gets an empty
			// list, not an error.
			node.setCachedProperties(properties);
		} catch (ProtocolParserException e) {
			throw getCommandException("Something went wrong during parse", e, exceptionContext);
		} catch (InvalidResponseIdException e) {
			retryCommandExecution(getCommandException(e.getMessage(), e, exceptionContext));
		} catch (SocketTimeoutException e) {
			// The receive timeout is raised before the retry so the next attempt waits longer.
			increaseReceiveTimeout();
			retryCommandExecution(getCommandException(e.getMessage(), e, exceptionContext));
		} catch (IOException | Lw3Exception e) {
			throw getCommandException("Something went wrong with the connection", e, exceptionContext);
		}
	}

	/**
	 * Gets the cached properties from the element model
	 * @return List of cached properties
	 * @throws ElementException Throws ElementException if there are no cached properties
	 */
	public ArrayList<Property> getProperties() throws ElementException {
		// Reads the cache only; no request is sent.
		return node.getCachedProperties();
	}
}
