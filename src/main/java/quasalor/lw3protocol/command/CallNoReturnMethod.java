package quasalor.lw3protocol.command;

import java.io.IOException;

import quasalor.lw3protocol.command.exception.CommandException;
import quasalor.lw3protocol.element.Method;
import quasalor.lw3protocol.exception.Lw3Exception;
import quasalor.lw3protocol.helper.MessageConverter;
import quasalor.lw3protocol.network.TcpConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class implements the CallMethod command. This runs a method that does not return a value, like a command execution.
 */
public class CallNoReturnMethod extends Lw3Command {

    private final static Logger logger = LoggerFactory.getLogger(CallNoReturnMethod.class);
    private final String CMD_CALL = "CALL %s:%s(%s)\r\n";

    private final Method method;
    private final String params;

    /**
     * Constructor of CallNoReturnMethod
     *
     * @param connection tcp connection of device
     * @param method     Method to call
     * @param params     parameters for method
     */
    public CallNoReturnMethod(TcpConnection connection, Method method, String params) {
        super(connection);

        this.method = method;
        // Escaped once here, so the logged params and the sent command both carry the escaped
        // form.
        this.params = MessageConverter.escape(params);
    }

    /**
     * Executes CALL command on given method without waiting for a response
     */
    @Override
    public void execute() throws CommandException {
        logger.trace("Executing {} command on method '{}' with parameters '{}' at [{}:{}]", this.getClass().getSimpleName(), method == null ? "" : method.getNodePath().getPathToMethod(method.getName()), params, connection == null ? "" : connection.getAddress(), connection == null ? "" : connection.getPort());

        try {
            String command;
            exceptionContext.put("TcpConnection", connection == null ? "" : connection.toString());

            // Send CallMethod command
            command = String.format(CMD_CALL, method.getNodePath(), method.getName(), params);
            exceptionContext.put("Command", command);

            // Only sends; no response is read, so only send failures reach the catch and
            // device-side errors are not seen.
            send(command);
        } catch (IOException | Lw3Exception e) {
            // Failures are thrown at once; this command has no retry path.
            throw getCommandException("Something went wrong with the connection", e, exceptionContext);
        }
    }
}
