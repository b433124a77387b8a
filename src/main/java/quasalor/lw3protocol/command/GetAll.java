package quasalor.lw3protocol.command;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import quasalor.lw3protocol.command.exception.CommandException;
import quasalor.lw3protocol.command.exception.InvalidResponseIdException;
import quasalor.lw3protocol.element.Method;
import quasalor.lw3protocol.element.Node;
import quasalor.lw3protocol.element.Property;
import quasalor.lw3protocol.element.exception.ElementException;
import quasalor.lw3protocol.exception.Lw3Exception;
import quasalor.lw3protocol.network.TcpConnection;
import quasalor.lw3protocol.responseparser.exception.ProtocolParserException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class implements the GetAll command along with some helper
 * functions.<br>
 * The GetAll command requests all elements of the given node and sets them as
 * the cached nodes, properties and methods of the node.<br>
 * {@link #GetAll(TcpConnection connection, Node node)}
 */
public class GetAll extends Lw3Command {

    private final static Logger logger = LoggerFactory.getLogger(GetAll.class);
    /**
     * Uses the full path even for the root; e.g. "/A/B" gives "GETALL /A/B\r\n".
     */
    private final String CMD_GETALL = "GETALL %s\r\n";

    private final Node node;

    /**
     * Constructor of GetAll
     *
     * @param connection tcp connection of device
     * @param node       node to get properties, methods and sub nodes of
     */
    public GetAll(TcpConnection connection, Node node) {
        super(connection);

        this.node = node;
    }

    /**
     * Get all elements of given node
     */
    @Override
    public void execute() throws CommandException {
        logger.trace("Executing {} command on node '{}' at [{}:{}]", this.getClass().getSimpleName(), node == null ? "" : node.getFullPath(), connection.getAddress(), connection.getPort());

        try {
            String command, response;
            exceptionContext.put("TcpConnection", connection.toString());

            // Send GetAll command
            command = String.format(CMD_GETALL, node.getFullPath());
            exceptionContext.put("Command", command);

            response = sendAndReceiveLw3Command(command);
            exceptionContext.put("Response", response);

            // Parse response of GetAll command
            ArrayList<Object> parsed = parser.parseResponse(response);

            // Sort the parsed elements into nodes, properties and methods
            ArrayList<Node> nodes = new ArrayList<>();
            // Each element goes into the first matching list only, and elements of any other type
            // are dropped.
            ArrayList<Property> properties = new ArrayList<>();
            ArrayList<Method> methods = new ArrayList<>();

            for (Object element : parsed) {
                if (element instanceof Node) {
                    nodes.add((Node) element);
                    continue;
                }
                if (element instanceof Property) {
                    properties.add((Property) element);
                    continue;
                }
                if (element instanceof Method) {
                    methods.add((Method) element);
                }
            }

            // Add the lists to node
            node.setCachedNodes(nodes);
            // New lists are built on each execute and handed to the node. They are set only after
            // a successful parse, so a failed parse never reaches the node's cache.
            node.setCachedProperties(properties);
            node.setCachedMethods(methods);

        } catch (ProtocolParserException e) {
            throw getCommandException("Something went wrong during parse", e, exceptionContext);
        } catch (InvalidResponseIdException e) {
            // Response-id mismatches and timeouts go to retryCommandExecution, timeouts after
            // increaseReceiveTimeout. Parse and connection errors are thrown.
            retryCommandExecution(getCommandException(e.getMessage(), e, exceptionContext));
        } catch (SocketTimeoutException e) {
            increaseReceiveTimeout();
            retryCommandExecution(getCommandException(e.getMessage(), e, exceptionContext));
        } catch (IOException | Lw3Exception e) {
            throw getCommandException("Something went wrong with the connection", e, exceptionContext);
        }
    }

    /**
     * Returns list of all nodes under the node.
     *
     * @throws ElementException if the cached nodes cannot be read
     *
     * @return nodes under node
     */
    public ArrayList<Node> getNodes() throws ElementException {
        // Read from the node, not from this command, so it returns whatever was last set on the
        // node.
        return node.getCachedNodes();
    }

    /**
     * Returns list of all properties of the node.
     *
     * @throws ElementException if the cached properties cannot be read
     *
     * @return properties
     */
    public ArrayList<Property> getProperties() throws ElementException {
        return node.getCachedProperties();
    }

    /**
     * Returns list of all methods of the node.
     *
     * @throws ElementException if the cached methods cannot be read
     *
     * @return methods
     */
    public ArrayList<Method> getMethods() throws ElementException {
        return node.getCachedMethods();
    }
}
