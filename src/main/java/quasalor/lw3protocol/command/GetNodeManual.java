/*
 * Fetches a node's manual over the connection and stores it on the caller's Node. execute formats
 * a MAN request from the node's full path, sends it through the inherited send/receive helper,
 * parses the reply with parseManual, and copies the manual onto the node only when the parsed
 * element equals it. getManual then reads that cached value, so it has something to return only
 * after an execute whose reply matched this node.
 */
package quasalor.lw3protocol.command;

import java.io.IOException;
import java.net.SocketTimeoutException;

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
 * Represents GetNodeManual command in protocol.
 */
public class GetNodeManual extends Lw3Command {
	private final static Logger logger = LoggerFactory.getLogger(GetNodeManual.class);
	/**
	 * The slot takes the node path rendered by its toString, so a node whose path prints as /A/B
	 * yields MAN /A/B\r\n.
	 */
	private final String CMD_MAN = "MAN %s\r\n";
	private final Node node;

	/**
	 * Constructor for GetNodeManual Lw3Command
	 * @param connection TcpConnection object
	 * @param node Node target of MAN command
	 */
	public GetNodeManual(TcpConnection connection, Node node) {
		super(connection);
		this.node = node;
	}

	/**
	 * Sends:
	 * MAN nodePath\r\n over the connection and simply returns without error if everything goes fine
	 */
	@Override
	public void execute() throws CommandException {
		// The null check only guards this trace line; node is used without a check inside the try
		// block.
		logger.trace("Executing {} command on node '{}' at [{}:{}]", this.getClass().getSimpleName(), node == null ? "" : node.getFullPath(), connection.getAddress(), connection.getPort());
		try {
			// Context keys are added step by step, so an exception carries only what was reached:
			// a send failure has TcpConnection and Command, while a parse failure also has
			// Response.
			exceptionContext.put("TcpConnection", connection.toString());

			String command = String.format(CMD_MAN, node.getFullPath());
			exceptionContext.put("Command", command);
			String response = sendAndReceiveLw3Command(command);
			exceptionContext.put("Response", response);
			final Object element = parser.parseManual(response);
			// A reply that parses to a different element leaves the node's cache untouched, and
			// execute still returns normally.
			if (element.equals(node)) {
				node.setCachedManual(((Node)element).getCachedManual());
			}
		} catch (ProtocolParserException e) {
			throw getCommandException("Something went wrong during parse", e, exceptionContext);
		} catch (ElementException e) {
			throw getCommandException("Something went wrong while using local element.", e, exceptionContext);
		} catch (InvalidResponseIdException e) {
			retryCommandExecution(getCommandException(e.getMessage(), e, exceptionContext));
		} catch (SocketTimeoutException e) {
			increaseReceiveTimeout();
			retryCommandExecution(getCommandException(e.getMessage(), e, exceptionContext));
		} catch (IOException | Lw3Exception e) {
			throw getCommandException("Something went wrong with the connection", e, exceptionContext);
		}
	}

	public String getManual() throws ElementException {
		return node.getCachedManual();
	}
}
