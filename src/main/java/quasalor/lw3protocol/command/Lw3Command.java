package quasalor.lw3protocol.command;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import quasalor.lw3protocol.command.exception.CommandException;
import quasalor.lw3protocol.command.exception.InvalidResponseIdException;
import quasalor.lw3protocol.event.Lw3ProtocolEventBus;
import quasalor.lw3protocol.event.TcpCommunicationProgressEvent;
import quasalor.lw3protocol.exception.Lw3Exception;
import quasalor.lw3protocol.network.TcpConnection;
import quasalor.lw3protocol.responseparser.ResponseParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the LW3 commands: sends requests tagged with an id and reads the replies that echo it
 * (grammar: {@link ResponseParser}). A reply to an earlier request that was never read is skipped;
 * any other id is an {@link InvalidResponseIdException}.
 */
public abstract class Lw3Command {

    private final static Logger logger = LoggerFactory.getLogger(Lw3Command.class);
    private static final Pattern REPLY_ID = Pattern.compile("#(\\d{1,9}) .*");
    /** Requests of a batch that are sent ahead of the replies read. */
    private static final int BATCH_WINDOW = 16;

    protected final TcpConnection connection;
    protected final Map<String, String> exceptionContext = new LinkedHashMap<>();
    protected final ResponseParser parser = new ResponseParser();
    private int retryCount;

    protected Lw3Command(TcpConnection connection) {
        this.connection = connection;
    }

    public abstract void execute() throws CommandException;

    protected String sendAndReceiveLw3Command(String command) throws IOException, Lw3Exception {
        int id = connection.nextId();
        connection.write("#" + id + " " + command);
        return receive(id);
    }

    /**
     * Sends the commands pipelined and returns their replies in order; posts a
     * {@link TcpCommunicationProgressEvent} after each reply.
     */
    protected ArrayList<String> batchSendAndReceiveLw3Command(ArrayList<String> commands) throws IOException, Lw3Exception {
        ArrayList<Integer> ids = new ArrayList<>();
        ArrayList<String> responses = new ArrayList<>();
        while (responses.size() < commands.size()) {
            while (ids.size() < commands.size() && ids.size() - responses.size() < BATCH_WINDOW) {
                int id = connection.nextId();
                connection.write("#" + id + " " + commands.get(ids.size()));
                ids.add(id);
            }
            responses.add(receive(ids.get(responses.size())));
            Lw3ProtocolEventBus.getInstance().post(new TcpCommunicationProgressEvent(connection, (double) responses.size() / commands.size()));
        }
        return responses;
    }

    /**
     * Sends a command without reading its reply.
     */
    protected void send(String command) throws IOException, Lw3Exception {
        connection.write("#" + connection.nextId() + " " + command);
    }

    private String receive(int id) throws IOException, InvalidResponseIdException {
        StringBuilder reply = new StringBuilder();
        while (true) {
            String line = connection.readLine();
            Matcher matcher = REPLY_ID.matcher(line);
            if (matcher.matches() && Integer.parseInt(matcher.group(1)) < id) {
                logger.trace("Skipping the reply of an earlier request: {}", line);
                continue;
            }
            if (!line.startsWith("#" + id + " ")) {
                throw new InvalidResponseIdException("Expected the reply to request #" + id + " from " + connection + ", got: " + line);
            }
            reply.append(line).append("\r\n");
            if (line.equals("#" + id + " " + ResponseParser.END)) {
                return reply.toString();
            }
        }
    }

    protected CommandException getCommandException(String message, Throwable cause, Map<String, String> context) {
        CommandException exception = new CommandException(message, cause);
        context.forEach(exception::addContextValue);
        return exception;
    }

    /**
     * Doubles the receive timeout of the connection, after a reply came too late.
     */
    protected void increaseReceiveTimeout() {
        connection.setReceiveTimeout(connection.getReceiveTimeout() * 2);
        logger.debug("Receive timeout of {} increased to {} ms.", connection, connection.getReceiveTimeout());
    }

    /**
     * Runs the command again while the connection's retries last, else throws the last failure.
     */
    protected void retryCommandExecution(CommandException lastException) throws CommandException {
        if (retryCount >= connection.getRetries()) {
            throw lastException;
        }
        retryCount++;
        logger.debug("Retrying {} ({}/{}) after: {}", getClass().getSimpleName(), retryCount, connection.getRetries(), lastException.getMessage());
        execute();
    }
}
