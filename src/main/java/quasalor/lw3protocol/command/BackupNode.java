package quasalor.lw3protocol.command;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import quasalor.lw3protocol.command.exception.CommandException;
import quasalor.lw3protocol.command.exception.InvalidResponseIdException;
import quasalor.lw3protocol.element.Node;
import quasalor.lw3protocol.exception.Lw3Exception;
import quasalor.lw3protocol.network.TcpConnection;
import quasalor.lw3protocol.responseparser.exception.ProtocolParserException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class implements the backup command.<br>
 * {@link #BackupNode(TcpConnection connection, Node node)} - The full list of
 * collected steps can be obtained from {@link #getBackupSteps()} after
 * {@link #execute()}<br>
 */
public class BackupNode extends Lw3Command {

    private final static Logger logger = LoggerFactory.getLogger(BackupNode.class);
    private final String CMD_BACKUP = "BACKUP %s/*\r\n";

    private final Node node;
    private ArrayList<Object> steps;

    /**
     * Constructor for BackupNode
     *
     * @param connection tcp connection of device
     * @param node       node to backup from
     */
    public BackupNode(TcpConnection connection, Node node) {
        super(connection);

        this.node = node;
        // Empty until execute succeeds, then replaced by the list the parser returns.
        this.steps = new ArrayList<>();
    }

    /**
     * Executes back up command on given node
     *
     * @throws CommandException if the command failed
     */
    @Override
    public void execute() throws CommandException {
        logger.trace("Executing {} command on node '{}' at [{}:{}]", this.getClass().getSimpleName(), node == null ? "" : node.getFullPath(), connection.getAddress(), connection.getPort());

        try {
            String command, response;
            // Context entries are added as each step completes, so a CommandException carries
            // whatever was sent and received before the failure.
            exceptionContext.put("TcpConnection", connection.toString());

            // Send backup Command
            // Make a difference between the command sent to root node and other nodes
            if (node.getFullPath().isRoot()) {
                command = String.format(CMD_BACKUP, "");
            } else {
                command = String.format(CMD_BACKUP, node.getFullPath());
            }
            exceptionContext.put("Command", command);

            response = sendAndReceiveLw3Command(command);
            exceptionContext.put("Response", response);


            // Parse response of Command
            steps = parser.parseResponse(response);
        } catch (ProtocolParserException e) {
            throw getCommandException("Something went wrong during parse", e, exceptionContext);
        } catch (SocketTimeoutException e) {
            // Timeouts and response-id mismatches go to retryCommandExecution, timeouts after
            // increaseReceiveTimeout. Parse and connection errors are thrown without retry.
            increaseReceiveTimeout();
            retryCommandExecution(getCommandException(e.getMessage(), e, exceptionContext));
        } catch (InvalidResponseIdException e) {
            retryCommandExecution(getCommandException(e.getMessage(), e, exceptionContext));
        } catch (IOException | Lw3Exception e) {
            throw getCommandException("Something went wrong with the connection", e, exceptionContext);
        }
    }

    /**
     * Returns the steps of the backup process.
     *
     * @return a list of steps.
     */
    public ArrayList<Object> getBackupSteps() {
        return steps;
    }
}
