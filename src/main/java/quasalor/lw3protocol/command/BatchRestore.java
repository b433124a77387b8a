package quasalor.lw3protocol.command;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;

import quasalor.lw3protocol.command.exception.CommandException;
import quasalor.lw3protocol.element.Method;
import quasalor.lw3protocol.element.Property;
import quasalor.lw3protocol.element.exception.ElementException;
import quasalor.lw3protocol.exception.Lw3Exception;
import quasalor.lw3protocol.helper.MessageConverter;
import quasalor.lw3protocol.network.TcpConnection;
import quasalor.lw3protocol.responseparser.exception.ProtocolParserException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class implements the BatchRestore command along with some helper
 * functions.
 * <p>
 * The batch restore command executes SET and CALL commands built from the
 * elements given to
 * {@link #BatchRestore(TcpConnection connection, ArrayList<Object> elements)}.
 * <p>
 * The responses that could not be parsed can be got after the using of
 * {@link #execute()} from {@link #getExceptionResponses()}
 */
public class BatchRestore extends Lw3Command {

    private static Logger logger = LoggerFactory.getLogger(BatchRestore.class);

    /**
     * Example: path "/A/B", name "C", value "x" give "SET /A/B.C=x\r\n". CALL follows the same
     * pattern, e.g. "CALL /A/B:m(p)\r\n".
     */
    private final String CMD_SET = "SET %s.%s=%s\r\n";
    private final String CMD_CALL = "CALL %s:%s(%s)\r\n";

    private final ArrayList<Object> elements;
    private ArrayList<String> exceptionResponses;

    /**
     * Constructor of BatchRestore.<br>
     * The execution similar to command send but with batch of command.<br>
     * An exceptionResponses ArrayList will be created and filled with every
     * response whose parse is unsuccessful.
     *
     * @param connection tcp connection of device
     * @param elements   properties and methods to restore
     */
    public BatchRestore(TcpConnection connection, ArrayList<Object> elements) {
        super(connection);

        this.elements = elements;
        // Filled during execute and never cleared, so repeated executions append to the same list.
        this.exceptionResponses = new ArrayList<>();
    }

    /**
     * Executes SET and CALL commands built from the given elements.
     *
     * @throws CommandException If an I/O error happened during command sending.
     */
    @Override
    public void execute() throws CommandException {

        ArrayList<String> commands, responses;

        try {

            commands = new ArrayList<>();

            // Elements that are neither Property nor Method are skipped, and command order follows
            // element order. Property values pass through MessageConverter.escape; a method's
            // cached output is inserted unchanged.
            for (Object step : elements) {
                if (step instanceof Property) {
                    Property property = (Property) step;
                    commands.add(String.format(CMD_SET, property.getNodePath(), property.getName(), MessageConverter.escape(property.getCachedValue())));
                }
                if (step instanceof Method) {
                    Method method = (Method) step;
                    commands.add(String.format(CMD_CALL, method.getNodePath(), method.getName(), method.getCachedOutput()));
                }
            }

            exceptionContext.put("TcpConnection", connection.toString());
            exceptionContext.put("Commands", Arrays.toString(commands.toArray()));

            responses = batchSendAndReceiveLw3Command(commands);
            exceptionContext.put("Responses", Arrays.toString(responses.toArray()));

            for (String response : responses) {
                // A response that fails to parse is collected instead of thrown, so the remaining
                // responses are still processed.
                try {
                    parser.parseResponse(response);
                } catch (ProtocolParserException e) {
                    exceptionResponses.add(response);
                }
            }
            // Recorded only after all responses are parsed, so it is absent if sending or an
            // element error fails first.
            exceptionContext.put("ExceptionResponses", Arrays.toString(exceptionResponses.toArray()));
        } catch (SocketTimeoutException e) {
            increaseReceiveTimeout();
            retryCommandExecution(getCommandException(e.getMessage(), e, exceptionContext));
        } catch (ElementException e) {
            throw getCommandException("Something went wrong while using local element", e, exceptionContext);
        } catch (IOException | Lw3Exception e) {
            // Connection and protocol errors go to retryCommandExecution rather than being thrown.
            // Only ElementException is thrown directly.
            retryCommandExecution(getCommandException(e.getMessage(), e, exceptionContext));
        }
    }

    /**
     * Returns list of elements to restore.
     *
     * @return elements as list of properties and methods
     */
    public ArrayList<Object> getElements() {
        return elements;
    }

    /**
     * Returns list of responses that could not be parsed.<br>
     * The reference array of elements can be got by {@link #getElements()}
     *
     * @return unparsable responses
     */
    public ArrayList<String> getExceptionResponses() {
        return exceptionResponses;
    }
}
