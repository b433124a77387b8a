/*
 * Uploads content to a remote path over SCP with retries, then downloads the same path again and
 * compares it with what was sent, failing with ScpException when they differ. Content comes from
 * one of two sources. The argument's single InputStream is read once into memory, so every retry
 * and the comparison can replay it. An input stream provider is instead asked for a fresh stream
 * on each attempt and again for the comparison. Upload and download counters are kept in fields
 * and, on each change, combined with the total size into a new ScpProgress for all subscribers.
 * The verification download starts only after the upload phase has succeeded.
 */
package quasalor.ldu2.scp.flow;

import com.github.rholder.retry.RetryException;
import com.github.rholder.retry.Retryer;
import com.github.rholder.retry.RetryerBuilder;
import com.github.rholder.retry.StopStrategies;
import com.github.rholder.retry.WaitStrategies;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import quasalor.ldu2.progress.ProgressReporter;
import quasalor.ldu2.scp.command.ScpGet;
import quasalor.ldu2.scp.command.ScpPut;
import quasalor.ldu2.scp.command.argument.ScpInputStreamArgument;
import quasalor.ldu2.scp.command.argument.ScpOutputStreamArgument;
import quasalor.ldu2.scp.exception.ScpException;
import quasalor.ldu2.streamutils.IComparableOutputStream;
import quasalor.ldu2.streamutils.ObservableInputStream;
import quasalor.ldu2.streamutils.OutputStreamComparedToByteArray;
import quasalor.ldu2.streamutils.OutputStreamComparedToInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Flow that can be used separately for SCP put operation.
 */
public class ScpPutFlow implements ProgressReporter<ScpPutFlow.ScpProgress> {

    private static final Logger logger = LoggerFactory.getLogger(ScpPutFlow.class);

    private final ScpInputStreamArgument scpInputStreamArgument;

    /**
     * Size of the content being sent; createInputStream sets it before each upload attempt, and it
     * is passed to ScpPut.
     */
    private long totalBytes;
    /**
     * Bytes received so far during the verification download.
     */
    private long downloadedBytes;
    /**
     * Bytes read so far from the upload stream during the upload.
     */
    private long uploadedBytes;

    /**
     * Listens to the progress of downloading from device.
     */
    private final Consumer<Long> downloadedBytesConsumer;
    /**
     * Listens to the progress of upload to device.
     */
    private final Consumer<Long> uploadedBytesConsumer;

    private final List<Consumer<ScpProgress>> scpProgressConsumers;

    /**
     * Per-attempt streams: the input stream is replaced at the start of each upload attempt, the
     * output stream at the start of each download attempt.
     */
    private InputStream inputStreamForScpPut;
    private OutputStream observableOutputStream;

    /**
     * Whole upload content, filled only when no provider is set; once filled, later attempts and
     * the comparison reuse it.
     */
    private byte[] uploadContent;

    /**
     * Initialize a scp put flow instance with an input stream argument.
     *
     * @param scpInputStreamArgument
     *         the arguments of the SCP put operation
     */
    public ScpPutFlow(ScpInputStreamArgument scpInputStreamArgument) {
        logger.trace("In constructor: ScpPutFlow", scpInputStreamArgument);
        this.scpInputStreamArgument = scpInputStreamArgument;
        scpProgressConsumers = new ArrayList<>();

        // Each callback stores its value before notifying, so the progress built next holds the
        // latest value of both counters.
        this.downloadedBytesConsumer = downloadedBytes -> {
            this.downloadedBytes = downloadedBytes;
            updateProgressConsumers();
        };
        this.uploadedBytesConsumer = uploadedBytes -> {
            this.uploadedBytes = uploadedBytes;
            updateProgressConsumers();
        };
    }

    private void updateProgressConsumers() {
        // A new object is made for each update, so a consumer that keeps one does not see it
        // changed by later updates.
        ScpProgress progress = new ScpProgress();

        progress.downloadedBytes = downloadedBytes;
        progress.uploadedBytes = uploadedBytes;
        progress.totalBytes = totalBytes;
        for (Consumer<ScpProgress> consumer : scpProgressConsumers) {
            consumer.accept(progress);
        }
    }

    @Override
    public void subscribeToProgress(Consumer<ScpProgress> consumer) {
        scpProgressConsumers.add(consumer);
    }

    public void execute() throws ScpException {

        logger.debug("Executing {}. [{}]", getClass().getSimpleName(), scpInputStreamArgument.getHostIp());

        // The same policy serves both phases: only ScpException is retried, up to four attempts 15
        // s apart, so each phase waits at most 45 s before giving up.
        Retryer<Void> retryer = RetryerBuilder.<Void>newBuilder()
                .retryIfExceptionOfType(ScpException.class)
                .withStopStrategy(StopStrategies.stopAfterAttempt(4))
                .withWaitStrategy(WaitStrategies.fixedWait(15000, TimeUnit.MILLISECONDS))
                .build();

        try {
            retryer.call(() -> {
                // Runs on every attempt, so each retry sends from the start of the content rather
                // than from where a failed attempt stopped.
                createInputStream();
                ScpPut scpPut = new ScpPut(ScpInputStreamArgument.newBuilder()
                        .setUser(scpInputStreamArgument.getUser())
                        .setHostIp(scpInputStreamArgument.getHostIp())
                        .setPort(scpInputStreamArgument.getPort())
                        .setSshPrivateKeyFilePath(scpInputStreamArgument.getSshPrivateKeyFilePath())
                        .setRemoteFilePath(scpInputStreamArgument.getRemoteFilePath())
                        .setInputStream(new ObservableInputStream(inputStreamForScpPut, uploadedBytesConsumer))
                        .build(), totalBytes);
                try {
                    scpPut.execute();
                } finally {
                    // The attempt's stream is closed even when the upload fails, before the
                    // retryer decides whether to try again.
                    inputStreamForScpPut.close();
                }
                return null;
            });
        } catch (ExecutionException e) {
            throw new ScpException("Could not upload file over SCP", e);
        } catch (RetryException e) {
            throw new ScpException("Could not upload file over SCP after multiple attempts", e);
        }

        // Verification reads the remote file back with the same user, host, port, key and remote
        // path as the upload.
        try {
            retryer.call(() -> {
                createOutputStream();
                ScpGet scpGet = new ScpGet(ScpOutputStreamArgument.newBuilder()
                        .setUser(scpInputStreamArgument.getUser())
                        .setHostIp(scpInputStreamArgument.getHostIp())
                        .setPort(scpInputStreamArgument.getPort())
                        .setSshPrivateKeyFilePath(scpInputStreamArgument.getSshPrivateKeyFilePath())
                        .setRemoteFilePath(scpInputStreamArgument.getRemoteFilePath())
                        .setOutputStream(observableOutputStream)
                        .build());
                scpGet.execute();
                return null;
            });
        } catch (ExecutionException e) {
            throw new ScpException("Could not download (verify) file over SCP", e);
        } catch (RetryException e) {
            throw new ScpException("Could not download (verify) file over SCP after multiple attempts", e);
        }

        ((IComparableOutputStream) observableOutputStream).close();

        // The comparing stream is closed just before this check, once the download retries have
        // ended. A mismatch is thrown outside the retryer, so it is never retried.
        if (!((IComparableOutputStream) observableOutputStream).areContentsIdentical()) {
            throw new ScpException("File upload flow failed at verification. Remote file path:"
                    + scpInputStreamArgument.getRemoteFilePath());
        }
        logger.debug("Uploaded file verified.");
    }

    private void createInputStream() throws ScpException, IOException {
        if (scpInputStreamArgument.getInputStreamProvider() == null) {
            // Later attempts still obtain and close this stream but skip reading it, because
            // uploadContent is already set.
            try (InputStream is = scpInputStreamArgument.getInputStream()) {
                if (uploadContent == null) {
                    uploadContent = ByteStreams.toByteArray(is);
                }
                inputStreamForScpPut = new ByteArrayInputStream(uploadContent);
            } catch (IOException e) {
                throw new ScpException("IOException occurred while converting inputStream to byte array", e);
            }
            // For example, a 2048-byte stream gives totalBytes 2048 on every attempt, taken from
            // the cached array.
            totalBytes = uploadContent.length;
        } else {
            // In provider mode the size and a new stream are requested on each attempt, so each
            // retry starts from a fresh stream.
            totalBytes = scpInputStreamArgument.getInputStreamProvider().getSize();
            inputStreamForScpPut = scpInputStreamArgument.getInputStreamProvider().getInputStream();
        }
        // The argument's own stream is closed in both modes after each attempt's setup; a failed
        // close is only logged.
        if (scpInputStreamArgument.getInputStream() != null) {
            try {
                scpInputStreamArgument.getInputStream().close();
            } catch (IOException e) {
                logger.warn("Could not close input stream.");
            }

        }
    }

    private void createOutputStream() throws IOException {
        if (scpInputStreamArgument.getInputStreamProvider() == null) {
            // The download is compared with the cached upload bytes, which createInputStream
            // filled during the upload phase.
            observableOutputStream = new OutputStreamComparedToByteArray(downloadedBytesConsumer, uploadContent);
        } else {
            // The comparing stream of an earlier attempt is closed, then a fresh provider stream is
            // opened as the reference to compare the download against.
            if (observableOutputStream != null) {
                try {
                    observableOutputStream.close();
                } catch (IOException e) {
                    logger.warn("Could not close previous comparing stream.");
                }
            }
            observableOutputStream = new OutputStreamComparedToInputStream(downloadedBytesConsumer,
                    scpInputStreamArgument.getInputStreamProvider().getInputStream());
        }
    }

    /**
     * A non-static inner class, so each instance is tied to the flow that created it; its public
     * fields are filled by updateProgressConsumers.
     */
    public class ScpProgress {
        public long totalBytes;
        public long uploadedBytes;
        public long downloadedBytes;
    }
}
