/*
 * Restarts the device and checks that the restart happened by looking for a drop in its reported
 * uptime. If the first restart has no visible effect, it escalates once from a system restart to
 * an immediate restart. Both resets go over the given connection. Mode and uptime are read through
 * one GetMode command on a separate connection, and the device mode must be the same after each
 * restart.
 */
package quasalor.ldu2.protobuf.flow;

import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.Ldu2ProtocolConnectionParameters;
import quasalor.ldu2.protobuf.command.GetMode;
import quasalor.ldu2.protobuf.command.Reset;
import quasalor.ldu2.protobuf.command.argument.DeviceMode;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resets the device and return when the device booted
 */
public class ResetFlow implements CommandFlow {
    private static final Logger logger = LoggerFactory.getLogger(ResetFlow.class);
    private Ldu2ProtocolConnection messaging;

    /**
     * Creates a new instance of the class.
     *
     * @param messaging The interface for concrete communication implementation.
     */
    public ResetFlow(final Ldu2ProtocolConnection messaging) {
        this.messaging = messaging;
    }

    @Override
    public void execute() throws Ldu2ProtocolException {
        logger.debug("Executing {}. [{}]", getClass().getSimpleName(), messaging.getDestination().getIpAddressAndPort());

        final Reset systemReset = new Reset(messaging, Reset.ResetTypes.SYSTEM_RESTART);
        final Reset immediateReset = new Reset(messaging, Reset.ResetTypes.IMMEDIATE_RESTART);

        GetMode getMode = null;

        // GetMode gets a separate connection built from these parameters, with the retry count
        // tripled (e.g. 2 becomes 6) to cover the reboot.
        final Ldu2ProtocolConnectionParameters connectionParameters = messaging.newCopyConnectionParameters();
        connectionParameters.setNumberOfRetries(connectionParameters.getNumberOfRetries() * 3);
        getMode = new GetMode(new Ldu2ProtocolConnection(connectionParameters));

        getMode.execute();
        int beforeResetUptime = getMode.getUptime();
        DeviceMode beforeMode = getMode.getMode();

        systemReset.execute();

        getMode.execute();
        DeviceMode afterMode = getMode.getMode();
        checkSameMode(beforeMode, afterMode);
        int afterResetUptime = getMode.getUptime();

        // An uptime that did not fall means no restart happened: before 3600 and after 12
        // succeeds, while before 3600 and after 3605 leads to an immediate restart.
        if (beforeResetUptime <= afterResetUptime) {
            immediateReset.execute();

            getMode.execute();
            afterMode = getMode.getMode();
            checkSameMode(beforeMode, afterMode);
            afterResetUptime = getMode.getUptime();

            if (beforeResetUptime <= afterResetUptime) {
                throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "Could not reset device");
            }
        }
    }

    /**
     * A mode change across a restart fails the flow with FAILED.
     */
    private void checkSameMode(final DeviceMode beforeMode, final DeviceMode afterMode) throws Ldu2ProtocolException {
        if (beforeMode != afterMode) {
            throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "device mode before and after reset is different");
        }
    }
}
