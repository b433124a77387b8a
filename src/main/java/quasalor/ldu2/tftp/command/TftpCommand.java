/*
 * Defines the shared base for the Get and Put TFTP commands, which implement execute and pass any
 * IOException from the client through translateException. That method maps the exception message
 * to a protocol error result by substring matching and hands back the wrapped exception for the
 * caller to throw. The two constants supply the client settings each command applies before a
 * transfer.
 */
package quasalor.ldu2.tftp.command;

import java.io.IOException;

import quasalor.ldu2.tftp.command.exception.TftpProtocolException;

/**
 *
 * Base for all TFTP Commands.
 */
public abstract class TftpCommand {

    /**
     * Passed to setSoTimeout by each command right after the client is opened.
     */
    public static final int TFTP_DEFAULT_SOCKET_TIMEOUT = 2000;
    /**
     * Passed to setMaxTimeouts by each command before the client is opened.
     */
    public static final int TFTP_DEFAULT_RETRY_COUNT = 5;

    /**
     * Execute the tftp command.
     *
     * @throws TftpProtocolException
     */
    public abstract void execute() throws TftpProtocolException;

    /**
     * Translates exception messages to error codes with their converted messages.
     *
     * @param e the I/O exception thrown by the TFTP client
     * @return the matching protocol exception
     */
    public TftpProtocolException translateException(IOException e) {
        TftpProtocolException tftpEx = null;
        // A null message becomes empty so the contains checks below cannot throw; an empty message
        // matches nothing and ends up as ERROR_PACKET.
        final String message = e.getMessage() != null ? e.getMessage() : "";

        // The checks run in order and the first match wins, so a message holding both "File write
        // failed." and "Bad packet:" maps to OUT_OF_SPACE.
        if (message.contains("File write failed.")) {
            tftpEx = new TftpProtocolException(
                    TftpProtocolException.ErrorResults.OUT_OF_SPACE, message, e);

        } else if (message.contains("InputStream not set")) {
            tftpEx = new TftpProtocolException(
                    TftpProtocolException.ErrorResults.FAILED, message, e);

        } else if (message.contains("Received unexpected packet type") ||
                message.contains("Bad packet:")) {
            tftpEx = new TftpProtocolException(
                    TftpProtocolException.ErrorResults.BAD_POCKET, message, e);

        } else if (message.contains("Unexpected host or port.")) {
            tftpEx = new TftpProtocolException(
                    TftpProtocolException.ErrorResults.UNKNOWN_TID, message, e);

        } else if (message.contains("Connection timed out.")) {
            tftpEx = new TftpProtocolException(
                    TftpProtocolException.ErrorResults.TIMEOUT, message, e);
        } else {
            // Any message that matches none of the known texts is reported as ERROR_PACKET, with
            // the original exception kept as the cause.
            tftpEx = new TftpProtocolException(
                    TftpProtocolException.ErrorResults.ERROR_PACKET, message, e);
        }

        // The exception is returned, not thrown; callers throw it themselves.
        return tftpEx;
    }

}
