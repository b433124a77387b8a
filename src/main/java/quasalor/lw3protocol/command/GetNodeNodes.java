package quasalor.lw3protocol.command;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import quasalor.lw3protocol.command.exception.CommandException;
import quasalor.lw3protocol.command.exception.InvalidResponseIdException;
import quasalor.lw3protocol.element.Node;
import quasalor.lw3protocol.element.exception.ElementException;
import quasalor.lw3protocol.exception.Lw3Exception;
import quasalor.lw3protocol.network.TcpConnection;
import quasalor.lw3protocol.responseparser.exception.ProtocolParserException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents Get Nodes command in protocol.
 */
public class GetNodeNodes extends Lw3Command {

	private final static Logger logger = LoggerFactory.getLogger(GetNodeNodes.class);
	private final String CMD_GET = "GET %s\r\n";
	private final Node node;

	/**
	 * Constructor of GetNodeNodes Lw3Command
	 * @param connection TcpConnection object
	 * @param node node target of GET command
	 */
	public GetNodeNodes(TcpConnection connection, Node node) {
		super(connection);
		this.node = node;
	}

	/**
	 * Sends:
	 * GET nodePath\r\n over the connection and simply returns without error if everything goes fine
	 */
	@Override
	public void execute() throws CommandException {
		// The null check only protects this log line; a null node still fails at the format call
		// below.
		logger.trace("Executing {} command on node '{}' at [{}:{}]", this.getClass().getSimpleName(), node == null ? "" : node.getFullPath(), connection.getAddress(), connection.getPort());
		try {
			exceptionContext.put("TcpConnection", connection.toString());

			// Plain node path with no ".*" suffix, unlike GetNodeProperties and GetNodeMethods;
			// the reply is then filtered for Node entries.
			String command = String.format(CMD_GET, node.getFullPath());
			exceptionContext.put("Command", command);
			String response = sendAndReceiveLw3Command(command);
			exceptionContext.put("Response", response);
			final ArrayList<Object> response2 = parser.parseResponse(response);
			final ArrayList<Node> nodes = new ArrayList<>();
			// Only Node instances are kept; properties, methods or other parsed entries in the
			// same reply are skipped.
			for (Object element : response2) {
				if(element instanceof Node) {
					nodes.add((Node) element);
				}
			}
			// The list is passed on even when empty, so a node with no children gets an empty list
			// rather than an exception.
			node.setCachedNodes(nodes);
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
	 * Can be used to get the cached nodes from the element model
	 * @return Returns cached nodes
	 * @throws ElementException Throws ElementException if there are no cached nodes
	 */
	public ArrayList<Node> getNodes() throws ElementException {
		return node.getCachedNodes();
	}

}
