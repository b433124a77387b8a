package quasalor.lw3protocol.command;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import quasalor.lw3protocol.command.exception.CommandException;
import quasalor.lw3protocol.command.exception.InvalidResponseIdException;
import quasalor.lw3protocol.element.Method;
import quasalor.lw3protocol.element.exception.ElementException;
import quasalor.lw3protocol.exception.Lw3Exception;
import quasalor.lw3protocol.helper.MessageConverter;
import quasalor.lw3protocol.network.TcpConnection;
import quasalor.lw3protocol.responseparser.exception.ProtocolParserException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class implements the CallMethod command along with some helper
 * functions.
 * <p>
 * The CallMethod Object contain all values needed to run the CALL commands.
 * <p>
 * The outputData of the method can be inquired after {@link #execute()} from
 * {@link #getMethod()} -&gt; {@link Method#getCachedOutput()}
 */
public class CallMethod extends Lw3Command {

    private final static Logger logger = LoggerFactory.getLogger(CallMethod.class);
    /**
     * Example: node path "/A/B", name "m", params "1" give "CALL /A/B:m(1)\r\n".
     */
    private final String CMD_CALL = "CALL %s:%s(%s)\r\n";

    private final Method method;
    private final String params;

    /**
     * Constructor of CallMethod
     *
     * @param connection tcp connection of device
     * @param method     Method to call
     * @param params     parameters for method
     */
    public CallMethod(TcpConnection connection, Method method, String params) {
        super(connection);

        this.method = method;
        // Escaped once here, as in CallNoReturnMethod, so line breaks in params can't end the
        // command early.
        this.params = MessageConverter.escape(params);
    }

    /**
     * Executes CALL command on given method
     */
    @Override
    public void execute() throws CommandException {
        logger.trace("Executing {} command on method '{}' with parameters '{}' at [{}:{}]", this.getClass().getSimpleName(), method == null ? "" : method.getNodePath().getPathToMethod(method.getName()), params, connection.getAddress(), connection.getPort());

        try {
            String command, response;
            exceptionContext.put("TcpConnection", connection.toString());

            // Send CallMethod command
            command = getCommandString();
            // The command is the same string getCommandString returns to callers, and it is both
            // recorded and sent.
            exceptionContext.put("Command", command);

            response = sendAndReceiveLw3Command(command);
            exceptionContext.put("Response", response);

            // Parse response of CallMethod command
            ArrayList<Object> parsed = parser.parseResponse(response);
            // Only parsed elements equal to the method update its cached output. If none match,
            // the previous output stays; if several match, the last one wins.
            for (Object element : parsed) {
                if (element.equals(method)) {
                    method.setCachedOutput(((Method) element).getCachedOutput());
                }
            }
        } catch (ProtocolParserException e) {
            throw getCommandException("Something went wrong during parse", e, exceptionContext);
        } catch (ElementException e) {
            throw getCommandException("Something went wrong while using local element.", e, exceptionContext);
        } catch (InvalidResponseIdException e) {
            // Response-id mismatches and timeouts go to retryCommandExecution, timeouts after
            // increaseReceiveTimeout. Parse, element and connection errors are thrown.
            retryCommandExecution(getCommandException(e.getMessage(), e, exceptionContext));
        } catch (SocketTimeoutException e) {
            increaseReceiveTimeout();
            retryCommandExecution(getCommandException(e.getMessage(), e, exceptionContext));
        } catch (IOException | Lw3Exception e) {
            throw getCommandException("Something went wrong with the connection", e, exceptionContext);
        }
    }

    /**
     * Returns called method.
     *
     * @return called method
     */
    public Method getMethod() {
        return method;
    }

    /**
     * Returns the command as a string.
     *
     * @return command string
     */
    public String getCommandString() {
        return String.format(CMD_CALL, method.getNodePath(), method.getName(), params);
    }
}
