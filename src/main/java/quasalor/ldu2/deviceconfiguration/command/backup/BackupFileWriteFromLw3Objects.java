/*
 * Writes a configuration backup to disk as text, with the key value header from KeyValueUtils
 * followed by the command line that Lw3ToSB makes for each backup object, in list order.
 */
package quasalor.ldu2.deviceconfiguration.command.backup;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

import quasalor.ldu2.deviceconfiguration.algorithm.KeyValueUtils;
import quasalor.ldu2.deviceconfiguration.algorithm.Lw3ToSB;
import quasalor.ldu2.deviceconfiguration.command.argument.BackupFileWriteArgument;
import quasalor.ldu2.deviceconfiguration.exception.BackupException;

/**
 * Writes a .lw3 backup file: the ";$" key values, then one SET or CALL line per backup object.
 */
public class BackupFileWriteFromLw3Objects {

    private final BackupFileWriteArgument argument;

    public BackupFileWriteFromLw3Objects(BackupFileWriteArgument argument) {
        this.argument = argument;
    }

    public void execute() throws BackupException {
        final Path path = argument.getBackupFilePath();
        // The key values come first so that they head the file, before any command line.
        final StringBuilder sb = KeyValueUtils.keyValueToSB(argument.getKeyValues());
        for (Object backupObject : argument.getBackupObjects()) {
            sb.append(Lw3ToSB.convertLw3ProtocolObjectToLw3Command(backupObject));
        }
        try {
            // getParent is null for a bare file name, which is written to the working directory
            // without creating any folder.
            if (path.getParent() != null) {
                Files.createDirectories(path.getParent());
            }
            // The default charset, as FileToSB reads it back.
            Files.writeString(path, sb, Charset.defaultCharset());
        } catch (IOException e) {
            final BackupException ex = new BackupException("Could not write the backup file.", e);
            // Attaches the target path to the exception so the failing file can be seen where it
            // is caught.
            ex.addContextValue("backupFilePath", path);
            throw ex;
        }
    }
}
