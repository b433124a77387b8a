/*
 * Downloads a named file from a host into the caller's output stream with LwTFTPClient, using the
 * base-class constants for the client settings. Any IOException from the transfer or from closing
 * is rethrown as a translated protocol exception.
 */
package quasalor.ldu2.tftp.command;

import java.io.IOException;
import java.io.OutputStream;

import quasalor.ldu2.tftp.command.argument.TftpOutputStreamArgument;
import quasalor.ldu2.tftp.command.exception.TftpProtocolException;
import quasalor.ldu2.tftp.lwtftp.LwTFTPClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Executes TFTP Get commands to the TFTP server of the QuasaLor device.
 */
public class TftpGet extends TftpCommand {

    private static final Logger logger = LoggerFactory.getLogger(TftpGet.class);
    private TftpOutputStreamArgument tftpOutputStreamArgument;

    /**
     * Create TFTP Get command.
     *
     * @param tftpOutputStreamArgument TFTP stream argument
     */
    public TftpGet(TftpOutputStreamArgument tftpOutputStreamArgument) {
        this.tftpOutputStreamArgument = tftpOutputStreamArgument;
    }

    @Override
    public void execute() throws TftpProtocolException {
        // Try-with-resources closes the output stream first and then the client, on success and on
        // failure alike, so the caller's stream is closed once this returns.
        try (LwTFTPClient tftpClient = new LwTFTPClient();
             OutputStream os = tftpOutputStreamArgument.getOutputStream()) {

            tftpClient.setMaxTimeouts(TFTP_DEFAULT_RETRY_COUNT);
            // The retry count is set first, then the client is opened, and only then is the socket
            // timeout applied.
            tftpClient.open();
            tftpClient.setSoTimeout(TFTP_DEFAULT_SOCKET_TIMEOUT);
            // getTftfMode is never null here, because the argument's build step rejects a missing
            // mode and only 0 or 1 can be set.
            tftpClient.receiveFile(tftpOutputStreamArgument.getFileName(),
                    tftpOutputStreamArgument.getTftfMode().intValue(),
                    os, tftpOutputStreamArgument.getHostIp());
        } catch (IOException e) {
            // Closing failures also land here, since they are thrown inside the
            // try-with-resources.
            throw (translateException(e));
        }
    }

}
