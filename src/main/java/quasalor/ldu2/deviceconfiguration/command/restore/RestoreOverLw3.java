package quasalor.ldu2.deviceconfiguration.command.restore;

import java.util.ArrayList;
import java.util.Arrays;

import quasalor.ldu2.deviceconfiguration.exception.RestoreException;
import quasalor.lw3protocol.command.BatchRestoreFromCommandLines;
import quasalor.lw3protocol.command.CallNoReturnMethod;
import quasalor.lw3protocol.command.exception.CommandException;
import quasalor.lw3protocol.element.Method;
import quasalor.lw3protocol.element.Path;
import quasalor.lw3protocol.network.TcpConnection;

/**
 * Sends the SET and CALL lines of a configuration to the device. When network settings are to be
 * applied, ApplySettings() goes last without awaiting its reply, as the device may drop the link.
 */
public class RestoreOverLw3 {

    private final TcpConnection connection;
    private final StringBuilder restoreSb;
    private final boolean applyNetworkSettings;
    private ArrayList<String> restoreErrorResponses = new ArrayList<>();

    public RestoreOverLw3(TcpConnection connection, StringBuilder restoreSb, boolean applyNetworkSettings) {
        this.connection = connection;
        this.restoreSb = restoreSb;
        this.applyNetworkSettings = applyNetworkSettings;
    }

    public void execute() throws RestoreException {
        final BatchRestoreFromCommandLines batchRestore =
                new BatchRestoreFromCommandLines(connection, new ArrayList<>(Arrays.asList(restoreSb.toString().split("\r\n"))));
        try {
            batchRestore.execute();
            restoreErrorResponses = batchRestore.getExceptionResponses();
            if (applyNetworkSettings) {
                new CallNoReturnMethod(connection, new Method("ApplySettings", new Path("/MANAGEMENT/NETWORK")), "").execute();
            }
        } catch (CommandException e) {
            throw new RestoreException("Could not restore the configuration over LW3.", e);
        }
    }

    /**
     * The device's error replies to restore lines.
     */
    public ArrayList<String> getRestoreErrorResponses() {
        return restoreErrorResponses;
    }
}
