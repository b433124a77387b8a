/*
 * Reads a device's configuration over LW3 by running BackupNode from the root node. Its backup
 * steps are kept for getBackupObjects, so execute must succeed first.
 */
package quasalor.ldu2.deviceconfiguration.command.backup;

import java.util.ArrayList;

import quasalor.ldu2.deviceconfiguration.exception.BackupException;
import quasalor.lw3protocol.command.BackupNode;
import quasalor.lw3protocol.command.exception.CommandException;
import quasalor.lw3protocol.element.Node;
import quasalor.lw3protocol.element.Path;
import quasalor.lw3protocol.network.TcpConnection;

/**
 * Reads the whole configuration of a device over LW3 as the properties and methods that restore it.
 */
public class BackupOverLw3 {

    private final TcpConnection connection;
    private ArrayList<Object> backupObjects;

    public BackupOverLw3(TcpConnection connection) {
        this.connection = connection;
    }

    public void execute() throws BackupException {
        // The root path "/" makes the backup cover the device's whole node tree.
        final BackupNode backupNode = new BackupNode(connection, new Node(new Path("/")));
        try {
            backupNode.execute();
        } catch (CommandException e) {
            throw new BackupException("Could not read the configuration over LW3.", e);
        }
        // Set only after BackupNode succeeded, so after a failure the field keeps its earlier
        // value.
        backupObjects = backupNode.getBackupSteps();
    }

    /**
     * Null until execute has succeeded once.
     */
    public ArrayList<Object> getBackupObjects() {
        return backupObjects;
    }
}
