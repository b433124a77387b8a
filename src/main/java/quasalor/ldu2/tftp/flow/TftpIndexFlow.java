/*
 * Fetches a remote index over TFTP into memory, allowing up to six attempts, then rejects content
 * that is empty or starts with non-printable bytes. Accepted content is split into lines. For each
 * attempt, the argument's host, file name and mode are copied into a new TftpGet, and the
 * resulting lines are exposed through getResult.
 */
package quasalor.ldu2.tftp.flow;

import com.github.rholder.retry.RetryException;
import com.github.rholder.retry.Retryer;
import com.github.rholder.retry.RetryerBuilder;
import com.github.rholder.retry.StopStrategies;
import com.github.rholder.retry.WaitStrategies;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import quasalor.ldu2.tftp.command.TftpGet;
import quasalor.ldu2.tftp.command.argument.TftpArgument;
import quasalor.ldu2.tftp.command.argument.TftpOutputStreamArgument;
import quasalor.ldu2.tftp.command.exception.TftpProtocolException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Downloads an index file and checks from its contents that it really is an index.
public class TftpIndexFlow {

    private static final Logger logger = LoggerFactory.getLogger(TftpIndexFlow.class);
    private final TftpArgument tftpArgument;
    /**
     * Set only after a download passes the check; it is null before that or if execute failed.
     */
    private String[] fileList;

    public TftpIndexFlow(TftpArgument tftpArgument) {
        this.tftpArgument = tftpArgument;
    }

    private static class StringOutputStream extends OutputStream {

        private final StringBuilder sb = new StringBuilder();

        @Override
        public void write(int b) {
            sb.append((char) b);
        }

        @Override
        public String toString() {
            return "TftpIndexFlow.StringOutputStream(sb=" + this.sb + ")";
        }

    }

    public void execute() throws TftpProtocolException {
        logger.debug("Executing {}. [{}]", getClass().getSimpleName(), tftpArgument.getHostIp());

        // Allows six attempts in total. Only TftpProtocolException is retried, with exponential
        // waits from a 500 ms multiplier capped at 2000 ms.
        Retryer<Void> retryer = RetryerBuilder.<Void>newBuilder()
            .retryIfExceptionOfType(TftpProtocolException.class)
            .withStopStrategy(StopStrategies.stopAfterAttempt(6))
            .withWaitStrategy(WaitStrategies.exponentialWait(500, 2000, TimeUnit.MILLISECONDS))
            .build();

        try {
            retryer.call(() -> {
                // A new buffer per attempt keeps bytes from a failed transfer out of the next one.
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                TftpGet tftpGet = new TftpGet(TftpOutputStreamArgument.newBuilder()
                        .setHostIp(tftpArgument.getHostIp())
                        .setFileName(tftpArgument.getFileName())
                        .setTftpMode(tftpArgument.getTftfMode())
                        .setOutputStream(outputStream)
                        .build());

                tftpGet.execute();
                // An IllegalArgumentException from this check is not retried. It stops the retryer
                // and is caught below as ExecutionException, which is rethrown as
                // TftpProtocolException, so getResult stays null.
                checkForStringInStream(outputStream);

                // Splits on LF only, and String.split drops trailing empty strings, so "a\nb\n"
                // gives ["a", "b"]. The bytes are decoded with the platform default charset.
                fileList = outputStream.toString().split("\n");
                return null;
            });
        } catch (ExecutionException e) {
            // The retryer's wrapper is dropped, and its cause, such as the
            // IllegalArgumentException from the check, becomes the cause of the new exception.
            logger.trace("Error downloading file", e.getCause());
            throw new TftpProtocolException(TftpProtocolException.ErrorResults.FAILED, "Error downloading file", e.getCause());
        } catch (RetryException e) {
            throw new TftpProtocolException(TftpProtocolException.ErrorResults.FAILED, "Could not download file in multiple tries", e);
        }
    }

    /**
     * Inspects at most the first 10 bytes: a 3-byte file has all 3 checked, a 500-byte file only
     * its first 10, and bytes after the tenth are not examined.
     */
    private void checkForStringInStream(ByteArrayOutputStream stream) {
        byte[] array = stream.toByteArray();

        if (array.length == 0) {
            throw new IllegalArgumentException("Given file name (" + tftpArgument.getFileName() + ") does not point to the index file but to an empty one!");
        }

        for (int i = 0; i < Math.min(10, array.length); i++) {
            // Bytes are signed, so a value such as 0xC3 becomes char 0xFFC3 and fails the range
            // test; so do a carriage return or a tab.
            if (!isPrintableChar((char) array[i])) {
                throw new IllegalArgumentException("Given file name (" + tftpArgument.getFileName() + ") does not point to the index file!");
            }
        }
    }

    private boolean isPrintableChar(char c) {
        return c == '\n' || ' ' <= c && c <= '~';    // In ASCII tables space is 0x20, and last printable character is 0x7E (tilde).
    }

    /**
     * Returns the lines from the last successful execute, or null if none has succeeded.
     */
    public String[] getResult() {
        return fileList;
    }

}
