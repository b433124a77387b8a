/*
 * Uploads an input stream to a named file on a host with LwTFTPClient, then waits five seconds
 * before the resources are closed. IOExceptions are rethrown as translated protocol exceptions,
 * and an interrupted wait becomes a FAILED exception.
 */
package quasalor.ldu2.tftp.command;

import java.io.IOException;
import java.io.InputStream;

import quasalor.ldu2.tftp.command.argument.TftpInputStreamArgument;
import quasalor.ldu2.tftp.command.exception.TftpProtocolException;
import quasalor.ldu2.tftp.lwtftp.LwTFTPClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Executes TFTP Put commands to the TFTP server of the QuasaLor device.
 */
public class TftpPut extends TftpCommand {
    private static final Logger logger = LoggerFactory.getLogger(TftpPut.class);

    private TftpInputStreamArgument tftpInputStreamArgument;

    /**
     * Create TFTP Put command.
     *
     * @param tftpArgument TFTP stream argument
     */
    public TftpPut(TftpInputStreamArgument tftpArgument) {
        this.tftpInputStreamArgument = tftpArgument;
    }

    @Override
    public void execute() throws TftpProtocolException {
        // Resources close in reverse order, client first and then the stream. If the argument was
        // built with only a provider, the stream is null, and try-with-resources simply skips
        // closing a null resource.
        try (InputStream is = tftpInputStreamArgument.getInputStream();
             LwTFTPClient tftpClient = new LwTFTPClient())
        {


            tftpClient.setMaxTimeouts(TFTP_DEFAULT_RETRY_COUNT);
            tftpClient.open();
            tftpClient.setSoTimeout(TFTP_DEFAULT_SOCKET_TIMEOUT);
            // The stream is read from its current position as handed in. The mode is 0 or 1, as
            // enforced by the builder.
            tftpClient.sendFile(tftpInputStreamArgument.getFileName(),
                    tftpInputStreamArgument.getTftfMode().intValue(),
                    is, tftpInputStreamArgument.getHostIp());
            try {
                // The pause runs after sendFile returns but before the client and stream close, so
                // every successful put takes at least five seconds.
                Thread.sleep(5000); // wait after the transfer
            } catch (InterruptedException e) {
                // An interrupt cuts the wait short and is reported as FAILED, even though the
                // upload itself has already completed.
                throw new TftpProtocolException(
                        TftpProtocolException.ErrorResults.FAILED,
                        "InterruptedException occurred while waiting after tftpPut",
                        e);
            }
        } catch (IOException e) {
            throw (translateException(e));
        }
    }

}
