/*
 * Reads a node's elements with a wildcard GET and caches the Method entries on that node. execute
 * builds a GET for the node path with the property wildcard "*", parses the reply into a mixed
 * list, keeps only the Method instances and passes them to setCachedMethods. getMethods returns
 * that cache afterwards. Parse and connection failures become CommandExceptions, while response-id
 * mismatches and timeouts are handed to the retry helper.
 */
package quasalor.lw3protocol.command;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import quasalor.lw3protocol.command.exception.CommandException;
import quasalor.lw3protocol.command.exception.InvalidResponseIdException;
import quasalor.lw3protocol.element.Method;
import quasalor.lw3protocol.element.Node;
import quasalor.lw3protocol.element.exception.ElementException;
import quasalor.lw3protocol.exception.Lw3Exception;
import quasalor.lw3protocol.network.TcpConnection;
import quasalor.lw3protocol.responseparser.exception.ProtocolParserException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetNodeMethods extends Lw3Command {

	private final static Logger logger = LoggerFactory.getLogger(GetNodeMethods.class);
	private final String CMD_GET = "GET %s\r\n";
	private final Node node;

	public GetNodeMethods(TcpConnection connection, Node node) {
		super(connection);
		this.node = node;
	}

	@Override
	public void execute() throws CommandException {
		logger.trace("Executing {} command on node '{}' at [{}:{}]", this.getClass().getSimpleName(), node == null ? "" : node.getFullPath(), connection.getAddress(), connection.getPort());
		try {
			exceptionContext.put("TcpConnection", connection.toString());

			// getPathToProperty("*") attaches the wildcard to the node path, and %s renders the
			// resulting path object with its toString.
			String command = String.format(CMD_GET, node.getFullPath().getPathToProperty("*"));
			exceptionContext.put("Command", command);
			String response = sendAndReceiveLw3Command(command);
			exceptionContext.put("Response", response);
			final ArrayList<Object> response2 = parser.parseResponse(response);
			final ArrayList<Method> methods = new ArrayList<>();
			// Elements of any other type in the reply are dropped; if none are Method, an empty
			// list is still passed to setCachedMethods.
			for (Object element : response2) {
				if(element instanceof Method) {
					methods.add((Method) element);
				}
			}
			node.setCachedMethods(methods);
		} catch (ProtocolParserException e) {
			throw getCommandException("Something went wrong during parse", e, exceptionContext);
		} catch (InvalidResponseIdException e) {
			retryCommandExecution(getCommandException(e.getMessage(), e, exceptionContext));
		} catch (SocketTimeoutException e) {
			// The receive timeout is raised before handing off to the retry helper; an id mismatch
			// above is retried without changing it.
			increaseReceiveTimeout();
			retryCommandExecution(getCommandException(e.getMessage(), e, exceptionContext));
		} catch (IOException | Lw3Exception e) {
			throw getCommandException("Something went wrong with the connection", e, exceptionContext);
		}
	}

	public ArrayList<Method> getMethods() throws ElementException {
		return node.getCachedMethods();
	}

}
