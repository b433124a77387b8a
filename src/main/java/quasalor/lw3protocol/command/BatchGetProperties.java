package quasalor.lw3protocol.command;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;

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
 * This class provides a method for sending multiple GET commands to the
 * device.<br>
 * {@link #BatchGetProperties(TcpConnection connection, ArrayList<Property> properties)}
 * - The properties whose values are fetched
 * {@link #execute()} - Execute process of the batch get command.
 */
public class BatchGetProperties extends Lw3Command {

    private final static Logger logger = LoggerFactory.getLogger(BatchGetProperties.class);
    /**
     * Example: node path "/A/B" and name "C" give "GET /A/B.C\r\n".
     */
    private final String CMD_GET = "GET %s.%s\r\n";

    private final ArrayList<Property> properties;

    /**
     * Constructor of BatchGetProperties.
     * <p>
     * The resulted property values can be inquired after {@link #execute()}
     * from {@link #properties}.
     *
     * @param connection tcp connection for communication
     * @param properties list of properties whose values are needed
     */
    public BatchGetProperties(TcpConnection connection, ArrayList<Property> properties) {
        super(connection);

        // The caller's list is kept by reference and returned as-is by getProperties.
        this.properties = properties;
    }

    /**
     * Public execution of the batch get command.
     */
    @Override
    public void execute() throws CommandException {
        ArrayList<String> commands = new ArrayList<>();
        ArrayList<String> responses;

        // One GET per property, in list order. An empty list gives an empty command list.
        for (Property property : properties) {
            commands.add(String.format(CMD_GET, property.getNodePath(), property.getName()));
        }

        try {
            exceptionContext.put("TcpConnection", connection.toString());
            // The command list is recorded before sending, so a send failure still shows what was
            // attempted.
            exceptionContext.put("Commands", Arrays.toString(commands.toArray()));

            responses = batchSendAndReceiveLw3Command(commands);
            exceptionContext.put("Responses", Arrays.toString(responses.toArray()));

            // Each response fills the value and rights of its property. The first response that
            // fails to parse aborts the rest with a CommandException.
            for (int i = 0; i < responses.size(); i++) {
                for (Object element : parser.parseResponse(responses.get(i))) {
                    if (element.equals(properties.get(i))) {
                        properties.get(i).setCachedValue(((Property) element).getCachedValue());
                        properties.get(i).setCachedRights(((Property) element).getCachedRights());
                    }
                }
            }
        } catch (ProtocolParserException e) {
            throw getCommandException("Something went wrong during parse", e, exceptionContext);
        } catch (ElementException e) {
            throw getCommandException("Something went wrong while using local element", e, exceptionContext);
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
     * Returns the list of properties with their values.
     *
     * @return a list of properties.
     */
    public ArrayList<Property> getProperties() {
        return properties;
    }
}
