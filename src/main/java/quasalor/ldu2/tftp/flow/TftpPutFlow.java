/*
 * Uploads a file over TFTP, then downloads it again and compares the read-back bytes with the
 * source, failing if they differ. execute runs two retried phases with one retryer. The upload
 * phase rebuilds the source stream through createInputStream on each attempt. The read-back phase
 * streams the download into a comparing stream from createOutputStream. The upload must finish
 * first, because for a plain input stream the comparison uses the bytes buffered during upload,
 * and subscribers get TftpProgress snapshots combining uploaded, downloaded and total bytes.
 */
package quasalor.ldu2.tftp.flow;

import com.github.rholder.retry.Attempt;
import com.github.rholder.retry.RetryException;
import com.github.rholder.retry.RetryListener;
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
import quasalor.ldu2.streamutils.IComparableOutputStream;
import quasalor.ldu2.streamutils.ObservableInputStream;
import quasalor.ldu2.streamutils.OutputStreamComparedToByteArray;
import quasalor.ldu2.streamutils.OutputStreamComparedToInputStream;
import quasalor.ldu2.tftp.command.TftpGet;
import quasalor.ldu2.tftp.command.TftpPut;
import quasalor.ldu2.tftp.command.argument.RetryArgument;
import quasalor.ldu2.tftp.command.argument.TftpInputStreamArgument;
import quasalor.ldu2.tftp.command.argument.TftpOutputStreamArgument;
import quasalor.ldu2.tftp.command.exception.TftpProtocolException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TftpPutFlow implements ProgressReporter<TftpPutFlow.TftpProgress> {

    /**
     * Used when no RetryArgument is given. The retry count is passed straight to the attempt
     * limit, so this allows five attempts, with exponential waits from 500 ms capped at 2000 ms.
     */
    public static final RetryArgument DEFAULT_RETRY_ARGUMENT = RetryArgument.newBuilder()
            .setMaxTime(2000)
            .setMultiplier(500)
            .setRetries(5)
            .build();

    private static Logger logger = LoggerFactory.getLogger(TftpPutFlow.class);
    /**
     * Holds the whole upload when the source is a single InputStream. It is filled on the first
     * upload attempt, reused by retries and later used as the expected content in the read-back
     * check.
     */
    byte[] uploadContent;
    /**
     * Holds the comparing stream from the latest read-back attempt. execute closes it after that
     * phase and asks it for the comparison result.
     */
    OutputStream observableOutputStream;
    InputStream inputStreamForTftpPut;
    private TftpInputStreamArgument tftpInputStreamArgument;
    /**
     * Set by createInputStream from the buffered length or the provider's reported size before the
     * upload starts.
     */
    private long totalBytes;
    private long downloadedBytes;
    private long uploadedBytes;
    private Consumer<Long> downloadedBytesConsumer;
    private Consumer<Long> uploadedBytesConsumer;
    private List<Consumer<TftpProgress>> tftpProgressConsumers;
    private RetryArgument retryArgument;

    public TftpPutFlow(TftpInputStreamArgument tftpInputStreamArgument) {
        this.tftpInputStreamArgument = tftpInputStreamArgument;
        retryArgument = DEFAULT_RETRY_ARGUMENT;
        tftpProgressConsumers = new ArrayList<>();
        // Each counter callback stores its newest value and pushes a snapshot holding both
        // counters and the total.
        downloadedBytesConsumer = (downloadedBytes) -> {
            this.downloadedBytes = downloadedBytes;
            updateProgressConsumers();
        };
        uploadedBytesConsumer = (uploadedBytes) -> {
            this.uploadedBytes = uploadedBytes;
            updateProgressConsumers();
        };
    }

    public TftpPutFlow(TftpInputStreamArgument tftpInputStreamArgument, RetryArgument retryArgument) {
        this(tftpInputStreamArgument);
        this.retryArgument = retryArgument;
    }

    private void updateProgressConsumers() {
        // A new object is built per notification, so a subscriber that keeps a snapshot does not
        // see it change later.
        TftpProgress progress = new TftpProgress();
        progress.downloadedBytes = downloadedBytes;
        progress.uploadedBytes = uploadedBytes;
        progress.totalBytes = totalBytes;

        for (Consumer<TftpProgress> consumer : tftpProgressConsumers) {
            consumer.accept(progress);
        }
    }

    @Override
    public void subscribeToProgress(Consumer<TftpProgress> consumer) {
        tftpProgressConsumers.add(consumer);
    }

    public void execute() throws TftpProtocolException {
        logger.debug("Executing {}. [{}] [{}]", getClass().getSimpleName(), tftpInputStreamArgument.getHostIp(), tftpInputStreamArgument.getFileName());
        Retryer<Void> retryer;
        // Compared by reference, so only the NO_RETRIES constant itself selects
        // NO_RETRIES_STRATEGY. That branch sets no retry rule for exceptions, so a thrown
        // exception surfaces as ExecutionException.
        if (retryArgument == RetryArgument.NO_RETRIES) {
            retryer = RetryerBuilder.<Void>newBuilder()
                    .withStopStrategy(RetryArgument.NO_RETRIES_STRATEGY)
                    .build();
        } else {
            retryer = RetryerBuilder.<Void>newBuilder()
                    .retryIfExceptionOfType(TftpProtocolException.class)
                    .withStopStrategy(StopStrategies.stopAfterAttempt(retryArgument.getRetries()))
                    .withWaitStrategy(WaitStrategies.exponentialWait(retryArgument.getMultiplier(), retryArgument.getMaxTime(), TimeUnit.MILLISECONDS))
                    .withRetryListener(new RetryListener() {
                        // The retryer calls this after each attempt, successful ones included,
                        // hence the hasException check. The retry warning is limited to attempts
                        // numbered above 1.
                        @Override public <Void> void onRetry(Attempt<Void> attempt) {

                            if (attempt.hasException()) {
                                logger.warn("Exception (TftpPutFlow): {}", attempt.getExceptionCause().getMessage());
                                logger.debug("Exception (TftpPutFlow): ", attempt.getExceptionCause());
                            }

                            if (attempt.getAttemptNumber() > 1) {
                                logger.warn("TFTP transfer failed. Retrying. Attempt: {}", attempt.getAttemptNumber());
                            }
                        }
                    })
                    .build();
        }

        try {
            retryer.call(() -> {
                // Rebuilt on every attempt because the previous attempt read and closed its
                // stream.
                createInputStream();
                // The observable wrapper sends the upload's progress to uploadedBytesConsumer.
                TftpPut tftpPut = new TftpPut(TftpInputStreamArgument.newBuilder()
                        .setHostIp(tftpInputStreamArgument.getHostIp())
                        .setFileName(tftpInputStreamArgument.getFileName())
                        .setTftpMode(tftpInputStreamArgument.getTftfMode())
                        .setInputStream(new ObservableInputStream(inputStreamForTftpPut, uploadedBytesConsumer))
                        .build());
                try {
                    tftpPut.execute();
                } finally {
                    // Closed whether or not the upload threw, so a failed attempt does not leave
                    // its source stream open.
                    inputStreamForTftpPut.close();
                }

                return null;
            });
        } catch (ExecutionException e) {
            throw new TftpProtocolException(TftpProtocolException.ErrorResults.FAILED, "Could not upload file", e);
        } catch (RetryException e) {
            throw new TftpProtocolException(TftpProtocolException.ErrorResults.FAILED, "Could not upload file in multiple tries", e);
        }

        try {
            // The read-back phase reuses the same retryer and only starts after the upload phase
            // returned without an exception.
            retryer.call(() -> {
                createOutputStream();
                TftpGet tftpGet = new TftpGet(TftpOutputStreamArgument.newBuilder()
                        .setHostIp(tftpInputStreamArgument.getHostIp())
                        .setFileName(tftpInputStreamArgument.getFileName())
                        .setTftpMode(tftpInputStreamArgument.getTftfMode())
                        .setOutputStream(observableOutputStream)
                        .build());

                try {
                    tftpGet.execute();
                } catch (Exception e) {
                    try {
                        // On failure the partial comparing stream is closed before rethrowing. A
                        // close error is attached as suppressed, so the transfer error stays the
                        // primary one.
                        observableOutputStream.close();
                    } catch (IOException closeException) {
                        e.addSuppressed(closeException);
                    }
                    throw e;
                }
                return null;
            });
        } catch (ExecutionException e) {
            throw new TftpProtocolException(TftpProtocolException.ErrorResults.FAILED, "Could not download file", e);
        } catch (RetryException e) {
            throw new TftpProtocolException(TftpProtocolException.ErrorResults.FAILED, "Could not download file in multiple tries", e);
        }

        ((IComparableOutputStream)observableOutputStream).close();
        // The stream left open by the successful attempt is closed first and then compared. A
        // mismatch is thrown directly and is not retried.
        if (!((IComparableOutputStream)observableOutputStream).areContentsIdentical()) {
            throw new TftpProtocolException(TftpProtocolException.ErrorResults.FAILED, "File upload flow failed at verification. Remote file path:" + tftpInputStreamArgument.getFileName());
        }

        logger.debug("Uploaded file verified.");
    }

    private void createInputStream() throws TftpProtocolException, IOException {
        // Without a provider, the single stream is read fully once into uploadContent, and every
        // attempt uploads from a ByteArrayInputStream over that array.
        if (tftpInputStreamArgument.getInputStreamProvider() == null) {
            try (InputStream is = tftpInputStreamArgument.getInputStream()) {
                if (uploadContent == null) {
                    uploadContent = ByteStreams.toByteArray(is);
                }
                inputStreamForTftpPut = new ByteArrayInputStream(uploadContent);
            } catch (IOException e) {
                // Wrapped as TftpProtocolException, so under the retrying strategy a read failure
                // here counts as a retryable upload failure.
                throw new TftpProtocolException(TftpProtocolException.ErrorResults.FAILED, "Could not convert input stream to byte array", e);
            }
            totalBytes = uploadContent.length;
        } else {
            // With a provider nothing is buffered; each call asks it for a new stream and for the
            // size used as totalBytes.
            totalBytes = tftpInputStreamArgument.getInputStreamProvider().getSize();
            inputStreamForTftpPut = tftpInputStreamArgument.getInputStreamProvider().getInputStream();
        }

        // Closes the argument's own stream on every attempt in both branches; a close failure is
        // only logged.
        if (tftpInputStreamArgument.getInputStream() != null) {
            try {
                tftpInputStreamArgument.getInputStream().close();
            } catch (IOException e) {
                logger.warn("Could not close input stream.");
            }
        }
    }

    /**
     * Picks the comparison source to match createInputStream: the buffered uploadContent, or a new
     * stream from the provider. Downloaded byte counts go to downloadedBytesConsumer.
     */
    private void createOutputStream() throws IOException {
        if (tftpInputStreamArgument.getInputStreamProvider() == null) {
            observableOutputStream = new OutputStreamComparedToByteArray(downloadedBytesConsumer, uploadContent);
        } else {
            observableOutputStream = new OutputStreamComparedToInputStream(downloadedBytesConsumer, tftpInputStreamArgument.getInputStreamProvider().getInputStream());
        }
    }

    /**
     * A plain snapshot of the three counters handed to progress subscribers.
     */
    public class TftpProgress {
        public long totalBytes;
        public long uploadedBytes;
        public long downloadedBytes;
    }
}
