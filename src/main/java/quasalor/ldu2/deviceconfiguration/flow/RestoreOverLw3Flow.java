/*
 * Restores a device configuration over an LW3 TCP connection and relays transfer progress to
 * subscribers. execute reads the backup file and then either runs a convert script, chosen by the
 * file's PARTNUMBER, VERSION and REVISION values, or just strips comment and empty lines. It
 * applies network-setting overrides and sends the result with RestoreOverLw3. While execute runs,
 * the flow is registered on the shared Lw3ProtocolEventBus, and progress events for its own
 * connection are stored and pushed to every consumer added through subscribeToProgress.
 */
package quasalor.ldu2.deviceconfiguration.flow;

import com.google.common.eventbus.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import quasalor.ldu2.deviceconfiguration.algorithm.FileToSB;
import quasalor.ldu2.deviceconfiguration.algorithm.RestoreNetworkSettingsOverride;
import quasalor.ldu2.deviceconfiguration.command.argument.ConvertArgument;
import quasalor.ldu2.deviceconfiguration.command.convert.Convert;
import quasalor.ldu2.deviceconfiguration.command.restore.RestoreOverLw3;
import quasalor.ldu2.deviceconfiguration.exception.ConvertException;
import quasalor.ldu2.deviceconfiguration.exception.RestoreException;
import quasalor.ldu2.deviceconfiguration.flow.argument.RestoreOverLw3FlowArgument;
import quasalor.ldu2.lfp.IInputStreamProvider;
import quasalor.ldu2.progress.ProgressReporter;
import quasalor.lw3protocol.event.Lw3ProtocolEventBus;
import quasalor.lw3protocol.event.TcpCommunicationProgressEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Flow for restore commands and their arguments.
 */
public class RestoreOverLw3Flow implements ProgressReporter {
    private static final Logger logger = LoggerFactory.getLogger(RestoreOverLw3Flow.class);
    /**
     * Last progress value received for this flow's connection; null until the first matching event
     * arrives.
     */
    private Double restoreProgress;
    /**
     * Single path from the event handler to subscribers: it stores the value and then notifies
     * every consumer.
     */
    private final Consumer<Double> restoreExecutionConsumer;
    /**
     * Notified in the order they subscribed; a consumer added twice is called twice per update.
     */
    private final List<Consumer<Double>> restoreExecutionProgressConsumers;
    /**
     * Set only inside execute, after the data is prepared, so it stays null if execute has not run
     * or failed earlier.
     */
    private RestoreOverLw3 restoreOverLw3;
    private final RestoreOverLw3FlowArgument restoreOverLw3FlowArgument;

    public RestoreOverLw3Flow(RestoreOverLw3FlowArgument restoreOverLw3FlowArgument) {
        this.restoreOverLw3FlowArgument = restoreOverLw3FlowArgument;
        logger.trace("In constructor: RestoreOverLw3Flow Argument: {}", this.restoreOverLw3FlowArgument);
        this.restoreExecutionProgressConsumers = new ArrayList<>();
        this.restoreExecutionConsumer = restoreProgress -> {
            this.restoreProgress = restoreProgress;
            updateProgressConsumers();
        };
    }

    private void updateProgressConsumers() {
        // The field is read once, so every consumer in this pass receives the same value.
        Double progress = this.restoreProgress;
        for (Consumer<Double> consumer : restoreExecutionProgressConsumers) {
            consumer.accept(progress);
        }
    }

    /**
     * Executes commands.
     * These commands are reads file and
     * sends each line of backup to the device through a TCP connection.
     *
     * @throws RestoreException catches and wraps the exceptions.
     */
    public void execute() throws RestoreException {
        // Registered only while execute runs, so that a finished flow no longer hears the shared
        // event bus and a second execute registers it again.
        Lw3ProtocolEventBus.getInstance().register(this);
        try {
            logger.debug("Executing {} [{}]", getClass().getSimpleName(), restoreOverLw3FlowArgument.getTcpConnection().getAddress());
            // The key-value map is taken from the same reader after read, and its values feed the
            // convert script arguments.
            FileToSB fileToSB = new FileToSB(restoreOverLw3FlowArgument.getBackupFilePath());
            StringBuilder restoreSb = fileToSB.read();
            Map<String, String> keyValues = fileToSB.getKeyValueMap();

            IInputStreamProvider inputStreamProvider = restoreOverLw3FlowArgument.getConvertScriptInputStreamProvider();
            // A null provider skips conversion; in both branches the data has comment and empty
            // lines removed, because the converter is given the stripped text.
            if (inputStreamProvider != null) {
                ConvertArgument convertArgument = ConvertArgument.newBuilder()
                        .setPartNumber(keyValues.get("PARTNUMBER"))
                        .setVersion(keyValues.get("VERSION"))
                        .setRevision(keyValues.get("REVISION"))
                        .setConvertScriptInputStreamProvider(inputStreamProvider)
                        .setRestoreData(fileToSB.removeCommentAndEmptyLines(restoreSb)
                                .toString())
                        .build();
                Convert convert = new Convert(convertArgument);
                logger.debug("Running backup file converter script...");
                convert.execute();
                restoreSb = new StringBuilder(convert.getConvertedRestoreData());
            } else {
                restoreSb = fileToSB.removeCommentAndEmptyLines(restoreSb);
            }

            // Overrides run after conversion, so they act on the converted lines rather than the
            // raw file.
            RestoreNetworkSettingsOverride restoreNetworkSettingsOverride =
                    new RestoreNetworkSettingsOverride(restoreSb, restoreOverLw3FlowArgument.getRestoreNetworkSettingsArgument());
            restoreSb = restoreNetworkSettingsOverride.convert();

            boolean applyNetworkSettings = restoreOverLw3FlowArgument.getRestoreNetworkSettingsArgument().getApplyNetworkSettings();

            restoreOverLw3 = new RestoreOverLw3(restoreOverLw3FlowArgument.getTcpConnection(), restoreSb, applyNetworkSettings);
            restoreOverLw3.execute();
        } catch (ConvertException e) {
            throw new RestoreException("Error during convert in restoreOverLw3Flow.", e);
        } catch (IOException e) {
            throw new RestoreException("Could not read backup file.", e);
        } finally {
            Lw3ProtocolEventBus.getInstance().unregister(this);
        }
    }

    /**
     * Call only after execute has created the restore command; before that the command field is
     * null.
     */
    public ArrayList<String> getRestoreErrorResponses() {
        return restoreOverLw3.getRestoreErrorResponses();
    }

    /**
     * Event when tcp communication progress was reported.
     *
     * @param tcpCommunicationProgressEvent contains progress.
     */
    @Subscribe
    public void updateRestoreProgressWhenTcpCommunicationProgressEventReceived(TcpCommunicationProgressEvent tcpCommunicationProgressEvent) {
        // Uses reference equality, so only events for this exact TcpConnection object update
        // progress, and other connections on the shared bus are ignored.
        if (tcpCommunicationProgressEvent.getConnection() == restoreOverLw3FlowArgument.getTcpConnection()) {
            restoreExecutionConsumer.accept(tcpCommunicationProgressEvent.getProgress());
        }
    }

    /**
     * Raw Consumer type; it is stored in the list and later called with Double progress values,
     * null before any event.
     */
    @Override
    public void subscribeToProgress(Consumer progress) {
        restoreExecutionProgressConsumers.add(progress);
    }
}
