/*
 * Erases a firmware image on the device, then polls its erase status once a second until the erase
 * is done. It fails if the device reports an erase failure or if too many polls in a row show no
 * progress. execute sends EraseFirmware once and reuses one GetEraseStatus command for every poll.
 * Progress replies go to the subscribed consumers, and a final one-of-one ERASE_DONE status is
 * sent to them at the end. When the stall limit given is zero, up to five early polls measure it
 * and store it in the field, so later execute calls on this instance reuse the measured value.
 */
package quasalor.ldu2.protobuf.flow;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.command.EraseFirmware;
import quasalor.ldu2.protobuf.command.GetEraseStatus;
import quasalor.ldu2.protobuf.command.argument.EraseStatusArgument;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;
import quasalor.protobuf.ldu2protocol.Ldu2ProtocolEnums;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gives possibility to subscribe for events which happen during the flow.
 */
public class EraseFirmwareFlow implements CommandFlow {
    private static Logger logger = LoggerFactory.getLogger(EraseFirmwareFlow.class);

    private Ldu2ProtocolConnection messaging;
    private String firmwareFileName;
    /**
     * Number of polls in a row without block-count progress that execute tolerates; zero asks
     * execute to measure the limit, and execute overwrites this field with the result.
     */
    private int maxTriesEstimation;

    /**
     * Consumers are called on the executing thread, in the order they subscribed.
     */
    private List<Consumer<EraseStatusArgument>> listeners;

    /**
     * Creates a new instance of the class.
     *
     * @param messaging            The interface for concrete communication implementation.
     * @param firmwareFileName     The name of the firmware.
     * @param maxTriesEstimation   The maximum number of retries for the query.
     */
    public EraseFirmwareFlow(final Ldu2ProtocolConnection messaging, final String firmwareFileName,
                             final int maxTriesEstimation) {
        this.messaging = messaging;
        this.firmwareFileName = firmwareFileName;
        this.maxTriesEstimation = maxTriesEstimation;

        listeners = new ArrayList<>();
    }

    /**
     * Adds a listener which subscriber notifies about the status of the flow.
     *
     * @param subscriber The subscriber which reacts on the changes of the flow.
     */
    public void subscribeToEraseStatus(final Consumer<EraseStatusArgument> subscriber) {
        listeners.add(subscriber);
    }

    @Override
    public void execute() throws Ldu2ProtocolException {
        logger.debug("Executing {}. [{}]", getClass().getSimpleName(), messaging.getDestination().getIpAddressAndPort());
        final EraseFirmware eraseFirmware = new EraseFirmware(messaging, firmwareFileName);
        final GetEraseStatus eraseStatus = new GetEraseStatus(messaging);

        eraseFirmware.execute();

        int lastErasedBlockCount = 0;
        // Calibration keeps the default of 10 if no poll raises the block count; otherwise the
        // limit becomes the index of the last poll that raised it, e.g. counts 3, 3, 7, 7, 7 give
        // 3.
        if (maxTriesEstimation == 0) {
            maxTriesEstimation = 10;
            for (int i = 1; i <= 5; i++) {
                eraseStatus.execute();

                if (eraseStatus.getEraseStatusArgument().getEraseStatus() == EraseStatusArgument.EraseStatus.ERASE_IN_PROGRESS) {
                    notifyListeners(eraseStatus.getEraseStatusArgument());

                    if (lastErasedBlockCount < eraseStatus.getEraseStatusArgument().getErasedBlockCount()) {
                        lastErasedBlockCount = eraseStatus.getEraseStatusArgument().getErasedBlockCount();
                        maxTriesEstimation = i;
                    }

                    wait(1000);
                } else if (eraseStatus.getEraseStatusArgument().getEraseStatus() == EraseStatusArgument.EraseStatus.ERASE_FAILED) {
                    throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "Could not erase fw");
                } else if (eraseStatus.getEraseStatusArgument().getEraseStatus() == EraseStatusArgument.EraseStatus.ERASE_DONE) {
                    // A finished erase skips the remaining calibration polls, and the main loop's
                    // condition is then already false.
                    break;
                }
            }
        }

        int tries = 0;
        // The null test lets the first pass run when calibration was skipped and no status has
        // been read yet.
        while (eraseStatus.getEraseStatusArgument() == null || eraseStatus.getEraseStatusArgument().getEraseStatus() != EraseStatusArgument.EraseStatus.ERASE_DONE) {
            eraseStatus.execute();

            if (eraseStatus.getEraseStatusArgument().getEraseStatus() == EraseStatusArgument.EraseStatus.ERASE_FAILED) {
                throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "Could not erase fw");
            }

            if (eraseStatus.getEraseStatusArgument().getEraseStatus() == EraseStatusArgument.EraseStatus.ERASE_IN_PROGRESS) {
                notifyListeners(eraseStatus.getEraseStatusArgument());
            }

            // Progress resets the stall counter; otherwise the poll that finds tries above the
            // limit throws, so with a limit of 3 the fifth poll in a row without progress fails.
            if (lastErasedBlockCount < eraseStatus.getEraseStatusArgument().getErasedBlockCount()) {
                lastErasedBlockCount = eraseStatus.getEraseStatusArgument().getErasedBlockCount();
                tries = 0;
            } else {
                if (tries > maxTriesEstimation) {
                    throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "Could not erase fw");
                }

                tries++;
            }

            // The pause also follows a poll that reported ERASE_DONE, before the loop condition
            // ends the loop.
            wait(1000);
        }

        // Listeners only receive in-progress replies while polling, so this synthetic status is
        // the only completion they see.
        setHundredPercent(eraseStatus);
    }

    private void setHundredPercent(final GetEraseStatus eraseStatus) throws Ldu2ProtocolException {
        // One of one block gives subscribers a full ratio whatever the device's real totals are;
        // the file name is taken from the last reply.
        final EraseStatusArgument hundredPercent = EraseStatusArgument.newBuilder()
                .setErasedBlockCount(1)
                .setTotalBlockCount(1)
                .setFirmwareFileName(eraseStatus.getEraseStatusArgument().getFirmwareFileName())
                .setEraseStatus(Ldu2ProtocolEnums.EraseStatus.ERASE_DONE)
                .build();

        notifyListeners(hundredPercent);
    }

    private void notifyListeners(final EraseStatusArgument eraseStatusArgument) {
        for (Consumer<EraseStatusArgument> listener : listeners) {
            listener.accept(eraseStatusArgument);
        }
    }

    /**
     * Interruption is logged and the interrupt flag is restored for the caller.
     */
    private void wait(final int ms) {
        // Once the interrupt flag is restored, later sleeps throw at once, so the remaining polls
        // run back to back and the flow does not stop.
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            logger.error("InterruptedException occurred while waiting in EraseFirmwareFlow.", e);
            Thread.currentThread().interrupt();
        }
    }
}
