/*
 * Optionally runs an erase flow for the upload file name on the device, uploads and verifies the
 * file over TFTP, then sets the firmware version. Erase and upload are retried together. execute
 * opens one Ldu2ProtocolConnection shared by the erase, statistics and version steps. Each attempt
 * builds fresh EraseFirmwareFlow and TftpPutFlow objects and attaches the currently subscribed
 * erase and progress listeners to them. Retry subscribers receive the number of each failed
 * attempt.
 */
package quasalor.ldu2.tftp.flow;

import com.github.rholder.retry.Attempt;
import com.github.rholder.retry.RetryException;
import com.github.rholder.retry.RetryListener;
import com.github.rholder.retry.Retryer;
import com.github.rholder.retry.RetryerBuilder;
import com.github.rholder.retry.StopStrategies;
import com.github.rholder.retry.WaitStrategies;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.command.GetStatistics;
import quasalor.ldu2.protobuf.command.argument.ArgumentFormatter;
import quasalor.ldu2.protobuf.command.argument.EraseStatusArgument;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;
import quasalor.ldu2.protobuf.flow.EraseFirmwareFlow;
import quasalor.ldu2.protobuf.flow.SetFirmwareVersionFlow;
import quasalor.ldu2.tftp.command.argument.RetryArgument;
import quasalor.ldu2.tftp.command.exception.TftpProtocolException;
import quasalor.ldu2.tftp.flow.argument.TftpPutWithEraseFlowArgument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TftpPutWithEraseFlow {

    private static final Logger logger = LoggerFactory.getLogger(TftpPutWithEraseFlow.class);
    private final TftpPutWithEraseFlowArgument argument;
    /**
     * Notified with the number of each failed attempt, including the final one that ends retrying.
     */
    private List<Consumer<Integer>> retryListener;

    private List<Consumer<EraseStatusArgument>> eraseStatusListeners;
    private List<Consumer<TftpPutFlow.TftpProgress>> tftpProgressListeners;

    public TftpPutWithEraseFlow(TftpPutWithEraseFlowArgument argument) {
        this.argument = argument;
        eraseStatusListeners = new ArrayList<>();
        tftpProgressListeners = new ArrayList<>();
        retryListener = new ArrayList<>();
    }

    public void subscribeToEraseStatus(Consumer<EraseStatusArgument> eraseStatusSubscriber) {
        eraseStatusListeners.add(eraseStatusSubscriber);
    }

    public void subscribeToTftpProgress(Consumer<TftpPutFlow.TftpProgress> tftpProgressSubscriber) {
        tftpProgressListeners.add(tftpProgressSubscriber);
    }

    public void subscribeToRetries(Consumer<Integer> retryNotificationSubscriber) {
        retryListener.add(retryNotificationSubscriber);
    }

    public void execute() throws Ldu2ProtocolException, TftpProtocolException {
        logger.debug("Executing {}. [{}]", getClass().getSimpleName(), argument.getTftpInputStreamArgument().getHostIp());

        Ldu2ProtocolConnection ldu2ProtocolConnection = new Ldu2ProtocolConnection(argument.getLdu2ProtocolConnectionParameters());

        // Both TFTP and device-protocol failures retry the whole erase-and-upload sequence. The
        // attempt limit and exponential wait come from the argument's RetryArgument.
        Retryer<Void> retryer = RetryerBuilder.<Void>newBuilder()
                .retryIfExceptionOfType(TftpProtocolException.class)
                .retryIfExceptionOfType(Ldu2ProtocolException.class)
                .withStopStrategy(StopStrategies.stopAfterAttempt(argument.getRetryArgument().getRetries()))
                .withWaitStrategy(WaitStrategies.exponentialWait(argument.getRetryArgument().getMultiplier(), argument.getRetryArgument().getMaxTime(), TimeUnit.MILLISECONDS))
                .withRetryListener(new RetryListener() {
                    // Runs after every attempt but acts only on failed ones. Subscribers get the
                    // attempt number, and a GetStatistics request goes over the shared connection;
                    // a failure of that request is logged and ignored.
                    @Override public <Void> void onRetry(Attempt<Void> attempt) {
                        if (attempt.hasException()) {
                            logger.warn("Exception (TftpPutWithEraseFlow): {}", attempt.getExceptionCause().getMessage());
                            logger.debug("Exception (TftpPutWithEraseFlow): ", attempt.getExceptionCause());
                            for (Consumer<Integer> listener : retryListener) {
                                listener.accept((int)attempt.getAttemptNumber());
                            }
                            try {
                                GetStatistics getStatistics = new GetStatistics(ldu2ProtocolConnection);
                                getStatistics.execute();
                            } catch (Ldu2ProtocolException e) {
                                logger.debug("Failed to get statistics from device.");
                            }
                        }
                    }
                }).build();

        try {
            retryer.call(() -> {

                // Because the erase is inside the attempt, a retry erases again before
                // re-uploading.
                if (argument.getEraseBeforeUpload()) {
                    logger.trace("Erasing {}...", argument.getTftpInputStreamArgument().getFileName());
                    EraseFirmwareFlow eraseFirmwareFlow = new EraseFirmwareFlow(ldu2ProtocolConnection, argument.getTftpInputStreamArgument().getFileName(), 0);
                    for (Consumer<EraseStatusArgument> listener : eraseStatusListeners) {
                        eraseFirmwareFlow.subscribeToEraseStatus(listener);
                    }
                    eraseFirmwareFlow.execute();
                }

                logger.debug("Uploading and verifying {}...", argument.getTftpInputStreamArgument().getFileName());
                // NO_RETRIES limits the inner flow to a single attempt, so this retryer is the
                // only retry layer. Any inner failure arrives as TftpProtocolException and is
                // retried here.
                TftpPutFlow tftpPutFlow = new TftpPutFlow(argument.getTftpInputStreamArgument(), RetryArgument.NO_RETRIES);
                // Listeners are attached to each new flow instance, whose counters start at zero
                // on every attempt.
                for (Consumer<TftpPutFlow.TftpProgress> listener : tftpProgressListeners) {
                    tftpPutFlow.subscribeToProgress(listener);
                }
                tftpPutFlow.execute();
                return null;
            });
        } catch (ExecutionException e) {
            // Reached when an exception of another type escapes an attempt, since only the two
            // protocol exceptions are retried.
            throw new TftpProtocolException(TftpProtocolException.ErrorResults.FAILED, "Could not upload file", e);
        } catch (RetryException e) {
            throw new TftpProtocolException(TftpProtocolException.ErrorResults.FAILED, "Could not upload file in multiple tries", e);
        }

        logger.debug("Setting firmware version {} to {}...", argument.getTftpInputStreamArgument().getFileName(), ArgumentFormatter.formatFirmwareVersion(argument.getFirmwareVersionArgument()));
        // Runs once, after a successful upload and outside the retryer, so its
        // Ldu2ProtocolException reaches the caller unwrapped.
        SetFirmwareVersionFlow setFirmwareVersionFlow = new SetFirmwareVersionFlow(ldu2ProtocolConnection, argument.getFirmwareVersionArgument(), argument.getTftpInputStreamArgument().getFileName());
        setFirmwareVersionFlow.execute();
    }
}
