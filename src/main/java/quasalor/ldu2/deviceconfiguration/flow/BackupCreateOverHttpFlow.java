package quasalor.ldu2.deviceconfiguration.flow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import quasalor.ldu2.deviceconfiguration.command.backup.BackupOverHttp;
import quasalor.ldu2.deviceconfiguration.exception.BackupException;
import quasalor.ldu2.deviceconfiguration.flow.argument.BackupCreateOverHttpFlowArgument;
import quasalor.ldu2.gui.exception.UserAbortException;
import quasalor.ldu2.http.command.exception.HttpException;
import quasalor.lw3protocol.network.TcpConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The flow used to create a backup file of a device configuration over HTTP.
 * For options allowed to configure, see {@link BackupCreateOverHttpFlowArgument}.
 *
 */
public class BackupCreateOverHttpFlow {

  private static final Logger logger = LoggerFactory.getLogger(BackupCreateOverHttpFlow.class);
  private final BackupCreateOverHttpFlowArgument argument;
  private final TcpConnection connection;

  private final BackupFlowCommons backupFlowCommons = new BackupFlowCommons();
  private static final String FILE_EXTENSION = "bkp";

  /**
   * Constructor of BackupCreateOverHttpFlow.
   * @param argument arguments to provide options for backup.
   */
  public BackupCreateOverHttpFlow(final BackupCreateOverHttpFlowArgument argument) {
    // Used only to read PartNumber and SerialNumber for the file name; the port is fixed, not
    // taken from the argument.
    this.connection = new TcpConnection(argument.getDeviceIp(), 6107);
    this.argument = argument;
  }

  /**
   * Executes the backup flow over HTTP.
   * If the backup fails, {@link BackupException} thrown.
   */
  public void execute() throws BackupException, UserAbortException {
    logger.debug("Executing {} [{}]", getClass().getSimpleName(), argument.getDeviceIp());
    try {
      // Creates the backup file from HTTP. Its path is stored in the BackupCreateOverHttpFlow object.
      createBackupFile();
    } catch (BackupException e) {
      logger.warn("Unable to create device configuration backup.");
      throw e;
    }
  }

  /**
   * Creates backup file. Generates its default name according to the following algorithm:
   * "backup_&lt;Part number&gt;_&lt;Serial number&gt;_&lt;timestamp&gt;.bkp"
   * @throws BackupException If an HTTP error occurs or the file manipulation fails.
   */
  private void createBackupFile() throws BackupException {
    BackupOverHttp backupOverHttp = new BackupOverHttp(argument);

    try {
      logger.debug("Creating backup over HTTP");
      backupOverHttp.execute();
    } catch (HttpException e) {
      // Wrapped so callers only have to handle BackupException for transport failures.
      throw new BackupException("Could not execute BackupCreateOverHttpFlow", e);
    }

    // The whole backup is held in memory before anything is written to disk.
    byte[] backupContent = backupOverHttp.getBackupContentToByteArray();
    Path backupFilePath = Paths.get(
        backupFlowCommons.buildBackupFilePath(connection, argument.getBackupFolder(), FILE_EXTENSION, BackupFlowCommons.DEVICE_BACKUP_PREFIX));
    File backupFile = new File(backupFilePath.toString());
    // A bare file name has no parent, so folder creation is skipped; a failed mkdirs surfaces as
    // FileNotFoundException below.
    if (backupFile.getParentFile() != null) {
      backupFile.getParentFile().mkdirs();
    }
    try (FileOutputStream fos = new FileOutputStream(backupFilePath.toString())) {
      fos.write(backupContent);
    } catch (FileNotFoundException e) {
      // The path is attached as context so the failure shows where the file was expected.
      BackupException ex = new BackupException("Backup file could not be created", e);
      ex.addContextValue("backupFilePath", backupFilePath);
      throw ex;
    } catch (IOException e) {
      throw new BackupException("Error while writing to backup file", e);
    }
    // Set only after the full content was written, so getBackupFilePath() never points to a failed
    // write.
    backupFlowCommons.setBackupFilePath(backupFilePath);
  }

  /**
   * Gets backup file.
   * @return full path to the backup file.
   */
  public String getBackupFilePath() {
    return backupFlowCommons.getBackupFilePath() != null ? backupFlowCommons.getBackupFilePath().toString() : null;
  }

  /**
   * There is no functionality behind this method, it is only convenience to have only one conversion flow supporting both cli and gui.
   * @return always false.
   * @deprecated No alternative.
   */
  @Deprecated
  public boolean isFactoryDefaultRequested() {
    return false;
  }
}
