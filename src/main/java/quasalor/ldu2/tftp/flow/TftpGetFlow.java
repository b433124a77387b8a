/*
 * Downloads one remote file over TFTP with retries, buffering each attempt in memory and copying
 * it to the caller's output stream only after a complete transfer. execute builds a retryer and
 * runs a fresh TftpGet per attempt against an observable in-memory buffer. That buffer's byte
 * counts go to every subscribed progress consumer. The bytes of the successful attempt stay
 * available through getDownloadedContent.
 */
package quasalor.ldu2.tftp.flow;

import com.github.rholder.retry.RetryException;
import com.github.rholder.retry.Retryer;
import com.github.rholder.retry.RetryerBuilder;
import com.github.rholder.retry.StopStrategies;
import com.github.rholder.retry.WaitStrategies;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import quasalor.ldu2.progress.ProgressReporter;
import quasalor.ldu2.streamutils.ObservableByteArrayOutputStream;
import quasalor.ldu2.tftp.command.TftpGet;
import quasalor.ldu2.tftp.command.argument.TftpOutputStreamArgument;
import quasalor.ldu2.tftp.command.exception.TftpProtocolException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TftpGetFlow implements ProgressReporter<Long> {

    private static final Logger logger = LoggerFactory.getLogger(TftpGetFlow.class);
    private TftpOutputStreamArgument tftpOutputStreamArgument;
    private List<Consumer<Long>> consumers;
    private Consumer<Long> downloadedBytesConsumer;
    private byte[] downloadedContent;
    /**
     * Counts retries after the first attempt. execute allows retries + 1 attempts in total, so the
     * default of 5 gives six.
     */
    private final int retries;

    public TftpGetFlow(TftpOutputStreamArgument tftpOutputStreamArgument) {
        this(tftpOutputStreamArgument, 5);
    }

    public TftpGetFlow(TftpOutputStreamArgument tftpOutputStreamArgument, int retries) {

        this.tftpOutputStreamArgument = tftpOutputStreamArgument;
        this.retries = retries;
        consumers = new ArrayList<>();
        // One callback is shared by every attempt's buffer, and it forwards each count to all
        // consumers subscribed so far.
        downloadedBytesConsumer = (downloadedBytes) -> {
            for (Consumer<Long> consumer : consumers) {
                consumer.accept(downloadedBytes);
            }
        };
    }

    @Override
    public void subscribeToProgress(Consumer<Long> consumer) {
        consumers.add(consumer);
    }

    public void execute() throws TftpProtocolException {
        logger.debug("Executing {}, [{}] [{}]", getClass().getSimpleName(), tftpOutputStreamArgument.getHostIp(), tftpOutputStreamArgument.getFileName());
        // Only TftpProtocolException triggers another attempt. Waits grow exponentially from a 500
        // ms multiplier and are capped at 2000 ms.
        Retryer<Void> retryer = RetryerBuilder.<Void>newBuilder()
                .retryIfExceptionOfType(TftpProtocolException.class)
                .withStopStrategy(StopStrategies.stopAfterAttempt(retries + 1))
                .withWaitStrategy(WaitStrategies.exponentialWait(500, 2000, TimeUnit.MILLISECONDS))
                .build();

        // The caller's stream is opened once for all attempts and closed when execute leaves this
        // block, whether or not the download succeeded.
        try (OutputStream os = tftpOutputStreamArgument.getOutputStream()) {
            retryer.call(() -> {
                // Each attempt gets a fresh buffer, so a transfer that fails halfway writes
                // nothing to os; only a complete attempt reaches the write below.
                ObservableByteArrayOutputStream observableByteArrayOutputStream = new ObservableByteArrayOutputStream(downloadedBytesConsumer);
                TftpGet tftpGet = new TftpGet(TftpOutputStreamArgument.newBuilder()
                        .setHostIp(tftpOutputStreamArgument.getHostIp())
                        .setFileName(tftpOutputStreamArgument.getFileName())
                        .setTftpMode(tftpOutputStreamArgument.getTftfMode())
                        .setOutputStream(observableByteArrayOutputStream)
                        .build());

                tftpGet.execute();
                downloadedContent = observableByteArrayOutputStream.toByteArray();

                // An IOException here is not a TftpProtocolException, so the retryer does not
                // retry it and reports it as ExecutionException.
                os.write(downloadedContent);

                return null;
            });
        } catch (ExecutionException e) {
            throw new TftpProtocolException(TftpProtocolException.ErrorResults.FAILED, "Could not download file", e);
        } catch (RetryException e) {
            // Thrown once every allowed attempt has ended in TftpProtocolException.
            throw new TftpProtocolException(TftpProtocolException.ErrorResults.FAILED, "Could not download file in multiple tries", e);
        } catch (IOException e) {
            // Only failures from the resource handling around os land here, because exceptions
            // inside the callable arrive wrapped by the retryer.
            throw new TftpProtocolException(TftpProtocolException.ErrorResults.FAILED, "IOException occurred while working with outputstream.");
        }
    }

    /**
     * Null until an attempt completes. After that it holds the bytes of the last successful
     * download.
     */
    public byte[] getDownloadedContent() {
        return downloadedContent;
    }

}
