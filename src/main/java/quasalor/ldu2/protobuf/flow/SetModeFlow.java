/*
 * Switches the device into a requested mode and waits until the device answers in that mode.
 * execute sends SetMode and sleeps for the minimum boot time. Modes outside the three application
 * modes are then read back over LDU2 with GetMode. The other application modes are checked by
 * querying the /SYS node over LW3 on port 6107, and the factory default application mode gets no
 * check. Boot times are in seconds: 5 and 10 unless they come from a ModeArgument.
 */
package quasalor.ldu2.protobuf.flow;

import java.util.ArrayList;

import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.Ldu2ProtocolConnectionParameters;
import quasalor.ldu2.protobuf.command.GetMode;
import quasalor.ldu2.protobuf.command.SetMode;
import quasalor.ldu2.protobuf.command.argument.DeviceMode;
import quasalor.ldu2.protobuf.command.argument.ModeArgument;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;
import quasalor.lw3protocol.command.GetNodeNodes;
import quasalor.lw3protocol.command.exception.CommandException;
import quasalor.lw3protocol.element.Node;
import quasalor.lw3protocol.element.Path;
import quasalor.lw3protocol.network.TcpConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets the device mode and return when the device booted into correct mode
 */
public class SetModeFlow implements CommandFlow {
    private static final Logger logger = LoggerFactory.getLogger(SetModeFlow.class);
    private Ldu2ProtocolConnection connection;
    private DeviceMode mode;
    /**
     * Seconds to wait before the first check; the gap up to maxBootTime sets how long the checks
     * keep retrying.
     */
    private int minBootTime;
    private int maxBootTime;

    /**
     * Creates a new instance of the class.
     *
     * @param connection The connection parameters to the device.
     * @param mode       The  mode argument.
     */
    public SetModeFlow(final Ldu2ProtocolConnection connection, final DeviceMode mode) {
        this.connection = connection;
        this.mode = mode;
        minBootTime = 5;
        maxBootTime = 10;

        logger.trace("SetModeFlow constructor. Mode: {}, minBootTime: {}, maxBootTime: {}", mode, minBootTime, maxBootTime);
    }

    public SetModeFlow(final Ldu2ProtocolConnection connection, final ModeArgument modeArgument) {
        this.connection = connection;
        this.mode = modeArgument.getDeviceMode();
        this.minBootTime = modeArgument.getMinBootTime();
        this.maxBootTime = modeArgument.getMaxBootTime();

        logger.trace("SetModeFlow constructor. Mode: {}, minBootTime: {}, maxBootTime: {}", mode, minBootTime, maxBootTime);
    }

    @Override
    public void execute() throws Ldu2ProtocolException {
        logger.debug("Executing {}. [{}]", getClass().getSimpleName(), connection.getDestination().getIpAddressAndPort());
        final SetMode setMode = new SetMode(connection, mode);
        setMode.execute();

        final ArrayList<DeviceMode> applicationModes = new ArrayList<>();
        applicationModes.add(DeviceMode.DEVICE_APPLICATION_MODE);
        applicationModes.add(DeviceMode.DEVICE_APPLICATION_FACTORY_DEFAULT_MODE);
        applicationModes.add(DeviceMode.DEVICE_APPLICATION_TEST_MODE);

        final Ldu2ProtocolConnectionParameters connectionParameters = connection.newCopyConnectionParameters();
        // The retries fill the rest of the boot window, e.g. (10 - 5) / 1 - 1 = 4 with a
        // one-second timeout; because of the integer division, the timeout must not be zero.
        connectionParameters.setNumberOfRetries((maxBootTime - minBootTime) / connectionParameters.getTimeoutInSec() - 1);
        GetMode getMode = new GetMode(new Ldu2ProtocolConnection(connectionParameters));

        try {
            // For modes outside the list, the mode is read back over LDU2 and must match exactly.
            if (!applicationModes.contains(mode)) {
                Thread.sleep(minBootTime * 1000);

                getMode.execute();

                if (getMode.getMode() != mode) {
                    throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "Setting mode failed");
                }
            } else if (mode != DeviceMode.DEVICE_APPLICATION_FACTORY_DEFAULT_MODE) {
                // The last argument comes from the boot window: 10 - 5 - 1 = 4 with the defaults.
                final TcpConnection lw3Connection = new TcpConnection(connection.getDestination().getIpAddressAndPort().getAddress(), 6107, 1000, 1000, maxBootTime - minBootTime - 1);
                final Path rootPath = new Path("/SYS");
                GetNodeNodes getNode = new GetNodeNodes(lw3Connection, new Node(rootPath));

                Thread.sleep(minBootTime * 1000);

                getNode.execute();
            }
        } catch (InterruptedException e) {
            logger.error("Interrupted exception occurred while executing SetModeFlow.", e);
            Thread.currentThread().interrupt();
            throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "Setting mode interrupted");
        } catch (CommandException e) {
            throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "Can't reach device on LW3, not in application mode?");
        }
    }
}
