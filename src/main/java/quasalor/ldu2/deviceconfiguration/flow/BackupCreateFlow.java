package quasalor.ldu2.deviceconfiguration.flow;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import javafx.stage.Window;

import quasalor.ldu2.deviceconfiguration.command.argument.BackupFileWriteArgument;
import quasalor.ldu2.deviceconfiguration.command.backup.BackupFileWriteFromLw3Objects;
import quasalor.ldu2.deviceconfiguration.command.backup.BackupOverLw3;
import quasalor.ldu2.deviceconfiguration.exception.BackupException;
import quasalor.ldu2.deviceconfiguration.exception.ConvertException;
import quasalor.ldu2.deviceconfiguration.flow.argument.BackupCreateFlowArgument;
import quasalor.ldu2.gui.exception.UserAbortException;
import quasalor.lw3protocol.network.TcpConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The flow used to create a backup file of a device configuration, then convert it to match the target device.
 * It is the following sequence: create backup over LW3 then convert it to match the target device.
 * For options allowed to configure, see {@link BackupCreateFlowArgument}.
 *
 */
public class BackupCreateFlow {

  private static final Logger logger = LoggerFactory.getLogger(BackupCreateFlow.class);

  private final BackupCreateFlowArgument argument;
  private final BackupFlowCommons backupFlowCommons = new BackupFlowCommons();

  private static final String FILE_EXTENSION = "lw3";

  /**
   * Constructor of BackupCreateFlow.
   * @param connection {@link TcpConnection} to the device under backup.
   * @param backupFolder full path to the backup folder.
   * @deprecated Use the {@link BackupCreateFlow#BackupCreateFlow(BackupCreateFlowArgument)} instead
   */
  @Deprecated
  public BackupCreateFlow(final TcpConnection connection, final String backupFolder) throws BackupException {
    // this(...) must be the first statement, so the deprecation warning can only be logged after
    // the delegated constructor has run.
    this(BackupCreateFlowArgument.newBuilder()
        .setTcpConnection(connection)
        .setBackupFolder(backupFolder)
        .build());
    logger.warn("BackupCreateFlow(connection, backupFolder) constructor is deprecated. Use BackupCreateFlow(backupCreateFlowArgument) instead.");
  }

  /**
   * Constructor of BackupCreateFlow.
   * @param backupCreateFlowArgument options allowed to configure.
   */
  public BackupCreateFlow(final BackupCreateFlowArgument backupCreateFlowArgument) {
    argument = backupCreateFlowArgument;
  }

  /**
   * Deprecated previously used functionality, it has no effect.
   * @param ownerWindowParam ignored.
   * @deprecated No alternative.
   */
  @Deprecated
  public void setOwnerWindow(final Window ownerWindowParam) {
  }

  /**
   * Executes the backup flow, which includes the backup creation over LW3 and conversion of the backup file.
   * If the conversion fails (e.g.: no matching converter scripts), converted backup file not created and {@link ConvertException} thrown.
   */
  public void execute() throws BackupException, ConvertException, UserAbortException {
    // The connection is dereferenced here, so a null TcpConnection fails with NullPointerException
    // before any backup work starts.
    logger.debug("Executing {} [{}]", getClass().getSimpleName(), argument.getTcpConnection().getAddress());

    try {
      // Creates the backup file. Its path is stored in the BackupCreateFlow object.
      createBackupFile();

      // Converts the previously created backup file if the user specified a convert script.
      if (argument.getConvertScriptInputStreamProvider() != null) {
        // Must run after createBackupFile, because it reads the stored path; on success that path
        // is replaced by the "_converted" file.
        backupFlowCommons.convertBackupFile(argument.getConvertScriptInputStreamProvider(), argument.getKeyValues());
      }
    } catch (BackupException e) {
      logger.warn("Unable to create device configuration backup.");
      // Rethrown unchanged; the log only adds context. UserAbortException passes through without
      // this warning.
      throw e;
    } catch (ConvertException e) {
      logger.warn("Unable to create device configuration backup. (Backup conversion failed.)");
      throw e;
    }
  }

  /**
   * There is no functionality behind this method, it is only convenience to have only one conversion flow supporting both cli and gui.
   * @param actionOnFailure ignored.
   * @deprecated No alternative.
   */
  @Deprecated
  public void setActionOnFailure(final BackupFlowCommons.ActionOnFailure actionOnFailure) {
  }

  /**
   * Gets backup file.
   * @return full path to the backup file.
   */
  public String getBackupFilePath() {
    // Null until a backup file has been written; after a successful conversion this is the
    // converted file, not the raw backup.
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

  /**
   * Creates backup file. Generates its default name according to the following algorithm:
   * "backup_&lt;Part number&gt;_&lt;Serial number&gt;_&lt;timestamp&gt;.lw3"
   * @return the path of the created backup file.
   * @throws BackupException If any error occurs.
   */
  private Path createBackupFile() throws BackupException {
    // Reads the device configuration over LW3.
    BackupOverLw3 backupOverLw3 = new BackupOverLw3(argument.getTcpConnection());
    logger.debug("Creating backup over LW3...");
    backupOverLw3.execute();

    ArrayList<Object> backupObjects = backupOverLw3.getBackupObjects();
    // Checked after the device has been read, so invalid key values still cost a full LW3 read but
    // no file is written.
    backupFlowCommons.verifyKeyValues(argument.getKeyValues());

    // Gives "<folder>/backup_<part>_<serial>_<yyyy-MM-dd_HH-mm-ss>.lw3", and queries the device
    // once more for each of part and serial number.
    Path backupFilePath =
        Paths.get(backupFlowCommons.buildBackupFilePath(argument.getTcpConnection(), argument.getBackupFolder(), FILE_EXTENSION, BackupFlowCommons.DEVICE_BACKUP_PREFIX));

    BackupFileWriteArgument backupFileWriteArgument = BackupFileWriteArgument.newBuilder()
        .setKeyValues(argument.getKeyValues())
        .setBackupFilePath(backupFilePath)
        .setBackupObjects(backupObjects)
        .build();
    BackupFileWriteFromLw3Objects backupFileWriteFromLw3Objects = new BackupFileWriteFromLw3Objects(backupFileWriteArgument);

    logger.debug("Writing backup file.");
    backupFileWriteFromLw3Objects.execute();
    logger.debug("Backup file created.");

    // Recorded only after the write succeeded, so a failed write leaves the previous value (null
    // on a new flow).
    backupFlowCommons.setBackupFilePath(backupFilePath);
    return backupFilePath;
  }

  /**
   * Gets the warnings of converter script.
   * @return the warnings of converter script.
   */
  public String getConverterWarnings() {
    // Empty string until a conversion has run.
    return backupFlowCommons.getConverterWarnings();
  }

}
