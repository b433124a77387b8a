/*
 * Downloads one remote file over SCP with retries, buffers it in memory, copies it to the caller's
 * OutputStream and keeps a copy for getDownloadedContent. Each attempt builds a fresh ScpGet from
 * the stored argument, with the buffering stream put in place of the caller's stream, so partial
 * data from a failed attempt never reaches the caller. Progress from the buffering stream goes
 * through downloadedBytesConsumer to every subscribed consumer, so consumers added after execute
 * has started miss the earlier updates.
 */
package quasalor.ldu2.scp.flow;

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
import quasalor.ldu2.scp.command.ScpGet;
import quasalor.ldu2.scp.command.argument.ScpOutputStreamArgument;
import quasalor.ldu2.scp.exception.ScpException;
import quasalor.ldu2.streamutils.ObservableByteArrayOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Flow that can be used separately for SCP get operation.
 */
public class ScpGetFlow implements ProgressReporter<Long> {

    private static final Logger logger = LoggerFactory.getLogger(ScpGetFlow.class);
    private ScpOutputStreamArgument scpOutputStreamArgument;
    /**
     * Subscribers in the order they subscribed; each progress value is passed to all of them in
     * turn.
     */
    private List<Consumer<Long>> consumers;
    /**
     * Listens to the progress of downloading the file via SCP.
     */
    private Consumer<Long> downloadedBytesConsumer;

    /**
     * Null until an attempt finishes its download; after that it holds the bytes of the last
     * completed download.
     */
    private byte[] downloadedContent;

    /**
     * Initialize a scp get flow instance with an output stream argument.
     *
     * @param scpOutputStreamArgument
     *         the arguments of the SCP get operation
     */
    public ScpGetFlow(ScpOutputStreamArgument scpOutputStreamArgument) {
        logger.trace("In constructor: ScpGetFlow. scpOutputStreamArgument: {}", scpOutputStreamArgument);
        this.scpOutputStreamArgument = scpOutputStreamArgument;
        consumers = new ArrayList<>();
        downloadedBytesConsumer = downloadedBytes -> {
            for (Consumer<Long> consumer : consumers) {
                consumer.accept(downloadedBytes);
            }
        };
    }

    @Override
    public void subscribeToProgress(Consumer<Long> consumer) {
        consumers.add(consumer);

    }

    public void execute() throws ScpException {

        logger.debug("Executing {}. [{}]", getClass().getSimpleName(), scpOutputStreamArgument.getHostIp());

        // Only ScpException triggers a retry, with at most four attempts and a fixed 15 s pause
        // between them, so a download that keeps failing waits 3 × 15 s = 45 s in total before
        // giving up.
        Retryer<Void> retryer = RetryerBuilder.<Void>newBuilder()
                .retryIfExceptionOfType(ScpException.class)
                .withStopStrategy(StopStrategies.stopAfterAttempt(4))
                .withWaitStrategy(WaitStrategies.fixedWait(15000, TimeUnit.MILLISECONDS))
                .build();

        ObservableByteArrayOutputStream observableByteArrayOutputStream =
                new ObservableByteArrayOutputStream(downloadedBytesConsumer);

        // The caller's stream is closed by this method when the retries end, whether they succeed
        // or fail.
        try (OutputStream os = scpOutputStreamArgument.getOutputStream()) {
            retryer.call(() -> {
                // Bytes of a failed attempt are dropped, so a retry starts the content afresh.
                observableByteArrayOutputStream.reset();
                // Copies every setting from the stored argument into a new one, so only the output
                // stream differs from what the caller gave.
                ScpGet scpGet = new ScpGet(ScpOutputStreamArgument.newBuilder()
                        .setUser(scpOutputStreamArgument.getUser())
                        .setHostIp(scpOutputStreamArgument.getHostIp())
                        .setPort(scpOutputStreamArgument.getPort())
                        .setSshPrivateKeyFilePath(scpOutputStreamArgument.getSshPrivateKeyFilePath())
                        .setRemoteFilePath(scpOutputStreamArgument.getRemoteFilePath())
                        .setOutputStream(observableByteArrayOutputStream)
                        .build());
                scpGet.execute();
                downloadedContent = observableByteArrayOutputStream.toByteArray();

                // The write comes only after the full download has succeeded, so the caller's
                // stream receives complete content, never a partial attempt.
                os.write(downloadedContent);
                return null;
            });
        } catch (ExecutionException e) {
            // Exceptions other than ScpException inside an attempt, such as an IOException from
            // the write above, are not retried and arrive here wrapped by the retryer.
            throw new ScpException("Could not download file over SCP", e);
        } catch (RetryException e) {
            // Reached when the fourth attempt has also failed with ScpException.
            throw new ScpException("Could not download file after multiple attempts", e);
        } catch (IOException e) {
            // Left for an IOException thrown while closing the caller's stream at the end of the
            // try block.
            throw new ScpException("IOException occurred while working with outputstream.", e);
        }
    }

    /**
     * Returns the downloaded content.
     *
     * @return downloadedContent
     */
    public byte[] getDownloadedContent() {
        return downloadedContent;
    }


}
