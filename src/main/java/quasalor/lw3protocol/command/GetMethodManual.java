package quasalor.lw3protocol.command;

import java.io.IOException;
import java.net.SocketTimeoutException;

import quasalor.lw3protocol.command.exception.CommandException;
import quasalor.lw3protocol.command.exception.InvalidResponseIdException;
import quasalor.lw3protocol.element.Method;
import quasalor.lw3protocol.element.exception.ElementException;
import quasalor.lw3protocol.exception.Lw3Exception;
import quasalor.lw3protocol.network.TcpConnection;
import quasalor.lw3protocol.responseparser.exception.ProtocolParserException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents Method Manual command in protocol.
 */
public class GetMethodManual extends Lw3Command {
	private final static Logger logger = LoggerFactory.getLogger(GetMethodManual.class);
	private final String CMD_MAN = "MAN %s:%s\r\n";
	private final Method method;

	/**
	 * Constructor for GetMethodManual Lw3Command
	 * @param connection TcpConnection object for sending messages
	 * @param method Method target of MAN command
	 */
	public GetMethodManual(TcpConnection connection, Method method) {
		super(connection);
		this.method = method;
	}

	/**
	 * Sends:
	 * MAN nodePath:methodName\r\n over the connection and simply returns without error if everything goes fine
	 */
	@Override
	public void execute() throws CommandException {
		// The null check only protects this log line; a null method still fails at the format call
		// below.
		logger.trace("Executing {} command on method '{}' at [{}:{}]", this.getClass().getSimpleName(), method == null ? "" : method.getNodePath().getPathToMethod(method.getName()), connection.getAddress(), connection.getPort());
		try {
			// Context entries are added step by step, so an exception carries only what was
			// reached; a failed send has no "Response" entry.
			exceptionContext.put("TcpConnection", connection.toString());

			// Methods are addressed with a colon between node path and name, unlike the dot used
			// for properties.
			String command = String.format(CMD_MAN, method.getNodePath(), method.getName());
			exceptionContext.put("Command", command);
			String response = sendAndReceiveLw3Command(command);
			exceptionContext.put("Response", response);
			// The parsed manual is copied only when it equals this method; any other element
			// leaves the cached manual unchanged, without error.
			final Object element = parser.parseManual(response);
			if (element.equals(method)) {
				method.setCachedManual(((Method)element).getCachedManual());
			}
		} catch (ProtocolParserException e) {
			throw getCommandException("Something went wrong during parse", e, exceptionContext);
		} catch (ElementException e) {
			throw getCommandException("Something went wrong while using local element.", e, exceptionContext);
		} catch (InvalidResponseIdException e) {
			retryCommandExecution(getCommandException(e.getMessage(), e, exceptionContext));
		} catch (SocketTimeoutException e) {
			// The receive timeout is raised before retrying so the next attempt waits longer.
			increaseReceiveTimeout();
			retryCommandExecution(getCommandException(e.getMessage(), e, exceptionContext));
		} catch (IOException | Lw3Exception e) {
			throw getCommandException("Something went wrong with the connection", e, exceptionContext);
		}
	}

	/**
	 * Gets cached manual from the element model in string form
	 * @return String containing the cached manual
	 * @throws ElementException Throws ElementException if there is no cached manual
	 */
	public String getManual() throws ElementException {
		// Reads the cache only; it holds a manual only after execute got a matching response.
		return method.getCachedManual();
	}
}
