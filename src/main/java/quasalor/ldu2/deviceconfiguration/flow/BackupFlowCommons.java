/*
 * Provides the shared helpers and per-flow state for backup flows: naming a backup file from the
 * device's LW3 part and serial numbers plus a timestamp, checking header key-values, and
 * converting a written backup with a converter script. The caller first writes the file and
 * records it with setBackupFilePath. Only then may it call convertBackupFile, which reads that
 * file, writes a "_converted" copy beside it and repoints backupFilePath and converterWarnings to
 * the result.
 */
package quasalor.ldu2.deviceconfiguration.flow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Map;

import quasalor.ldu2.deviceconfiguration.algorithm.FileToSB;
import quasalor.ldu2.deviceconfiguration.command.argument.ConvertArgument;
import quasalor.ldu2.deviceconfiguration.command.convert.Convert;
import quasalor.ldu2.deviceconfiguration.exception.BackupException;
import quasalor.ldu2.deviceconfiguration.exception.ConvertException;
import quasalor.ldu2.lfp.IInputStreamProvider;
import quasalor.lw3protocol.command.GetProperty;
import quasalor.lw3protocol.command.exception.CommandException;
import quasalor.lw3protocol.element.Property;
import quasalor.lw3protocol.element.exception.ElementException;
import quasalor.lw3protocol.network.TcpConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common functionalities used by the backup flows.
 *
 */
public class BackupFlowCommons {
  private static final Logger logger = LoggerFactory.getLogger(BackupFlowCommons.class);
  /**
   * Assigned only by convertBackupFile, so it stays null until a conversion is started.
   */
  private Convert convert;
  private boolean isFactoryDefaultRequested = false;
  /**
   * Null until setBackupFilePath is called; after a successful conversion it holds the converted
   * copy's path instead of the original.
   */
  private Path backupFilePath;
  protected static final String DEVICE_BACKUP_PREFIX = "backup";
  private String converterWarnings = "";

  /**
   * There is no functionality behind this enum, it is only convenience to have only one conversion flow supporting both cli and gui.
   */
  public enum ActionOnFailure {
    ACTION_HALT, ACTION_CONTINUE, ACTION_ASK
  }

  /**
   * Requires backupFilePath to be set and keyValues to be non-null, otherwise the first
   * dereference throws NullPointerException. Only IOException is wrapped here.
   */
  protected void convertBackupFile(final IInputStreamProvider convertScriptInputStreamProvider, final Map<String, String> keyValues) throws ConvertException {
    try {
      // Reads the backup file and then converts it.
      FileToSB fileToSB = new FileToSB(backupFilePath.toString());
      StringBuilder backupSb = fileToSB.read();

      // Prepares Convert command.
      ConvertArgument convertArgument = ConvertArgument.newBuilder()
          .setPartNumber(keyValues.get("PARTNUMBER"))
          .setVersion(keyValues.get("VERSION"))
          .setRevision(keyValues.get("REVISION"))
          .setConvertScriptInputStreamProvider(convertScriptInputStreamProvider)
          .setRestoreData(backupSb.toString())
          .build();
      convert = new Convert(convertArgument);
      logger.debug("Running backup file converter script...");
      convert.execute();

      // For example, "out/backup_P_S_t.lw3" gives "out/backup_P_S_t_converted.lw3". The original
      // file is left in place.
      String convertedBackupFilePath = buildBackupFilePathWithPostfix(backupFilePath.toString());
      // Saves result to disk.
      saveBackupToFileOnDisk(convert.getConvertedRestoreData(), convertedBackupFilePath);

      // Warnings and path are updated only after the save succeeds, so a failed save leaves
      // backupFilePath on the unconverted file.
      converterWarnings = convert.getConverterWarnings();
      // Stores backup file path.
      backupFilePath = Paths.get(convertedBackupFilePath);

    } catch (IOException e) {
      throw new ConvertException("IOException occurred when trying to convert device backup file", e);
    }
  }

  /**
   * PrintWriter truncates any existing file at backupFilePath. A folder that cannot be created
   * surfaces as FileNotFoundException, which is rethrown as ConvertException.
   */
  protected void saveBackupToFileOnDisk(final String backupContent, final String backupFilePath) throws ConvertException {
    // Creates the necessary folders.
    File backupFile = new File(backupFilePath);
    // A bare file name has no parent, so it is written relative to the working directory.
    if (backupFile.getParentFile() != null) {
      backupFile.getParentFile().mkdirs();
    }

    // Writes the file.
    try (PrintWriter out = new PrintWriter(backupFilePath)) {
      out.print(backupContent);
    } catch (FileNotFoundException e) {
      throw new ConvertException("Converted backup file not available. backupFilePath:" + backupFilePath, e);
    }
  }

  protected String buildBackupFilePathWithPostfix(final String filePath) {
    final String CONVERTED_POSTFIX = "converted";
    // The split is at the last dot. A path without any dot makes lastIndexOf return -1, and
    // substring then throws.
    String filePathWithoutExtension = filePath.substring(0, filePath.lastIndexOf("."));
    String extension = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
    StringBuilder sb = new StringBuilder(filePathWithoutExtension);
    sb.append("_");
    sb.append(CONVERTED_POSTFIX);
    sb.append(".");
    sb.append(extension);
    return sb.toString();
  }

  /**
   * Generates its default name according to the following algorithm:
   * "&lt;prefix&gt;_&lt;Part number&gt;_&lt;Serial number&gt;_&lt;timestamp&gt;.&lt;fileExtension&gt;"
   */
  protected String buildBackupFilePath(final TcpConnection connection, final String backupFolder, final String fileExtension, final String prefix) {
    // For example, folder "out", prefix "backup", part "P", serial "S" and extension "lw3" give
    // "out/backup_P_S_<timestamp>.lw3". Each call queries the device twice over LW3.
    StringBuilder sb = new StringBuilder();

    // Builds file path.
    sb.append(backupFolder).append("/");
    sb.append(prefix).append("_");
    sb.append(getPartNumberFromDevice(connection)).append("_");
    sb.append(getSerialFromDevice(connection)).append("_");
    // The timestamp has one-second resolution, so two calls for the same device and prefix within
    // one second produce the same name.
    sb.append(getTimeAndDateNow());
    sb.append(".");
    sb.append(fileExtension);

    return sb.toString();
  }

  /**
   * On an LW3 failure a placeholder is returned, so the file name can still be built.
   */
  protected String getSerialFromDevice(final TcpConnection connection) {
    try {
      GetProperty getSerialProperty = new GetProperty(connection,
          new Property("SerialNumber", new quasalor.lw3protocol.element.Path("/")));
      getSerialProperty.execute();
      return getSerialProperty.getProperty().getCachedValue();
    } catch (CommandException | ElementException e) {
      logger.warn("Could not get serial number from device.", e);
      return "SerialNumber-NotAvailable";
    }
  }

  protected String getPartNumberFromDevice(final TcpConnection connection) {
    try {
      GetProperty getPartNumberProperty = new GetProperty(connection,
          new Property("PartNumber", new quasalor.lw3protocol.element.Path("/")));
      getPartNumberProperty.execute();
      return getPartNumberProperty.getProperty().getCachedValue();
    } catch (CommandException | ElementException e) {
      logger.warn("Could not get part number from device over lw3.", e);
      return "PartNumber-NotAvailable";
    }
  }

  private String getTimeAndDateNow() {
    DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");
    LocalDateTime now = LocalDateTime.now();
    return dtf.format(now);
  }

  @Deprecated
  public boolean isFactoryDefaultRequested() {
    return isFactoryDefaultRequested;
  }

  public Path getBackupFilePath() {
    return backupFilePath;
  }

  public void setBackupFilePath(final Path backupFilePath) {
    this.backupFilePath = backupFilePath;
  }

  /**
   * A null map passes. Only the three header keys are checked, case-sensitively, and other keys
   * are accepted unchecked.
   */
  protected void verifyKeyValues(final Map<String, String> keyValues) throws BackupException {
    if (keyValues != null) {
      for (Map.Entry<String, String> entry : keyValues.entrySet()) {
        if (Arrays.asList("PARTNUMBER", "VERSION", "REVISION").contains(entry.getKey())) {
          if (entry.getValue().isEmpty() || entry.getValue().equals("undefined")) {
            throw new BackupException("Invalid convertArgument (\"keyValue\").");
          }
        }
      }
    }
  }

  /**
   * Empty until a conversion completes.
   */
  public String getConverterWarnings() {
    return converterWarnings;
  }
}
