/*
 * Sends a list of raw text command lines to the device as one batch and checks each reply. Blank
 * lines are dropped, and the rest are trimmed and terminated with CRLF before the batch send.
 * Every response is then parsed, and those that fail to parse are collected rather than stopping
 * the run. Timeouts raise the receive timeout and, like other I/O and protocol errors, go to the
 * retry path, while element errors are thrown as a CommandException.
 */
package quasalor.lw3protocol.command;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;

import quasalor.lw3protocol.command.exception.CommandException;
import quasalor.lw3protocol.element.exception.ElementException;
import quasalor.lw3protocol.exception.Lw3Exception;
import quasalor.lw3protocol.network.TcpConnection;
import quasalor.lw3protocol.responseparser.exception.ProtocolParserException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The batch restore from command lines
 */
public class BatchRestoreFromCommandLines extends Lw3Command {

    private static Logger logger = LoggerFactory.getLogger(BatchRestoreFromCommandLines.class);

    private final ArrayList<String> commandLines;
    /**
     * Created once and never cleared, so repeated execute calls append to the same list.
     */
    private final ArrayList<String> exceptionResponses;
    private ArrayList<String> responses;

    /**
     * The constructor for BatchRestoreFromCommandLines
     *
     * @param connection  tcp connection
     * @param commandLines the list of command lines
     *
     */
    public BatchRestoreFromCommandLines(TcpConnection connection, ArrayList<String> commandLines) {
        super(connection);
        this.commandLines = commandLines;
        this.exceptionResponses = new ArrayList<>();
    }

    /**
     *  Execute the batch restore from command lines
     * @throws CommandException in case it's not possible to process the inputs or there is socket issue
     */
    @Override
    public void execute() throws CommandException {
        ArrayList<String> signedCommands = new ArrayList<>();
        try {
            for (String commandLine : commandLines) {
                // Whitespace-only lines are skipped, so positions in signedCommands can differ
                // from those in commandLines.
                if (commandLine.trim().isEmpty()) {
                    continue;
                }

                // Each line is trimmed and gets CRLF appended, for example " GET /A.b " becomes
                // "GET /A.b\r\n".
                signedCommands.add(commandLine.trim() + "\r\n");
            }

            exceptionContext.put("TcpConnection", connection.toString());
            // Records the untrimmed input, blank lines included, not the strings actually sent.
            exceptionContext.put("CommandLines", Arrays.toString(commandLines.toArray()));

            responses = batchSendAndReceiveLw3Command(signedCommands);
            exceptionContext.put("Responses", Arrays.toString(responses.toArray()));

            for (String response : responses) {
                try {
                    parser.parseResponse(response);
                } catch (ProtocolParserException e) {
                    // A parse failure only records the raw response, and parsing continues with
                    // the next one.
                    exceptionResponses.add(response);
                }
            }

            exceptionContext.put("ExceptionResponses", Arrays.toString(exceptionResponses.toArray()));
        } catch (ElementException e) {
            throw getCommandException("Something went wrong while using local element.", e, exceptionContext);
        } catch (SocketTimeoutException e) {
            increaseReceiveTimeout();
            retryCommandExecution(getCommandException(e.getMessage(), e, exceptionContext));
        } catch (IOException | Lw3Exception e) {
            retryCommandExecution(getCommandException(e.getMessage(), e, exceptionContext));
        }
    }

    /**
     * Get the exception response list
     * @return the exception response list
     */
    public ArrayList<String> getExceptionResponses() {
        return exceptionResponses;
    }
}
