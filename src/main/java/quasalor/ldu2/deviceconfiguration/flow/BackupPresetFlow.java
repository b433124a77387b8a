package quasalor.ldu2.deviceconfiguration.flow;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Map;

import quasalor.ldu2.deviceconfiguration.algorithm.FileToSB;
import quasalor.ldu2.deviceconfiguration.algorithm.KeyValueUtils;
import quasalor.ldu2.deviceconfiguration.command.argument.ConvertArgument;
import quasalor.ldu2.deviceconfiguration.command.convert.Convert;
import quasalor.ldu2.deviceconfiguration.exception.ConvertException;
import quasalor.ldu2.deviceconfiguration.exception.PresetBackupException;
import quasalor.ldu2.deviceconfiguration.flow.argument.BackupPresetFlowArgument;
import quasalor.ldu2.deviceconfiguration.flow.argument.PresetFileMetaData;
import quasalor.ldu2.http.HttpProtocolConnection;
import quasalor.ldu2.http.HttpProtocolConnectionArguments;
import quasalor.ldu2.http.command.HttpDownload;
import quasalor.ldu2.http.command.argument.HttpArguments;
import quasalor.ldu2.lfp.IInputStreamProvider;
import quasalor.lw3protocol.network.TcpConnection;

import org.apache.commons.codec.binary.Base64OutputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The flow used to create backup of presets.
 * For options allowed to configure, see {@link BackupPresetFlowArgument}.
 *
 */
public class BackupPresetFlow {

  private static final Logger logger = LoggerFactory.getLogger(BackupPresetFlow.class);
  private static final String PRESET_EXTENSION = "prst";
  private final BackupPresetFlowArgument argument;
  private final BackupFlowCommons backupFlowCommons;
  private final TcpConnection connection;
  /**
   * Neither list is cleared, so a second execute() call adds to the first call's results and
   * reports its failures again.
   */
  private ArrayList<String> skippedPresets = new ArrayList<>();
  private final ArrayList<PresetFileMetaData> presetFileMetaDataList = new ArrayList<>();

  /**
   * Constructor of BackupPresetFlow.
   * @param argument arguments to provide options for backup.
   */
  public BackupPresetFlow(final BackupPresetFlowArgument argument) {
    this.backupFlowCommons = new BackupFlowCommons();
    this.connection = new TcpConnection(argument.getDeviceIp(), 6107);
    this.argument = argument;
  }

  /**
   * Executes the backup flow for presets.
   */
  public void execute() throws PresetBackupException {
    logger.debug("Executing {} [{}]", getClass().getSimpleName(), argument.getDeviceIp());
    // A null list selects single-preset mode, which uses backupUrl and presetName and always
    // downloads without base64 encoding.
    if (argument.getPresetFileMetaDataList() == null) {
      // single preset download
      try {
        PresetFileMetaData.PresetFileMetaDataBuilder presetFileMetaDataBuilder =
            createPresetBackup(argument.getBackupUrl(), argument.getPresetName(), false);
        // Converts the previously created backup file if the user specified a convert script.
        if (argument.getConvertScriptInputStreamProvider() != null) {
          Path path = convertPresetBackupFile(argument.getConvertScriptInputStreamProvider(), argument.getKeyValues(),
              argument.getPresetName(), Paths.get(presetFileMetaDataBuilder.getFilePath()));
          // Null means the conversion failed and the preset was already recorded as skipped; the
          // unconverted download stays on disk.
          presetFileMetaDataBuilder.setFilePath(path != null ? path.toString() : null);
        }
        if (presetFileMetaDataBuilder.getFilePath() != null) {
          this.presetFileMetaDataList.add(presetFileMetaDataBuilder.build());
        }
      } catch (PresetBackupException e) {
        logger.warn("Executing BackupPresetFlow has failed for the following preset: {}", argument.getPresetName(), e);
        skippedPresets.add(argument.getPresetName());
      }
    } else {
      // multiple presets, each converted with its own convert script
      for (int i = 0; i < argument.getPresetFileMetaDataList().length; i++) {
        try {
          PresetFileMetaData.PresetFileMetaDataBuilder presetFileMetaDataBuilder =
              createPresetBackup(argument.getPresetFileMetaDataList()[i].getUrl(), argument.getPresetFileMetaDataList()[i].getName(),
                  argument.getPresetFileMetaDataList()[i].isBinaryContent());
          // Converts the previously created backup file if the user specified a convert script.
          if (argument.getPresetFileMetaDataList()[i].getConvertScriptInputStreamProvider() != null) {
            Path path = convertPresetBackupFile(argument.getPresetFileMetaDataList()[i].getConvertScriptInputStreamProvider(), argument.getKeyValues(),
                argument.getPresetFileMetaDataList()[i].getName(), Paths.get(presetFileMetaDataBuilder.getFilePath()));
            if (path != null) {
              presetFileMetaDataBuilder.setFilePath(path.toString());
            } else {
              presetFileMetaDataBuilder.setFilePath(null);
            }
          }
          if (presetFileMetaDataBuilder.getFilePath() != null) {
            this.presetFileMetaDataList.add(presetFileMetaDataBuilder.build());
          }
        } catch (PresetBackupException e) {
          logger.warn("Executing BackupPresetFlow has failed for the following preset: {}", argument.getPresetFileMetaDataList()[i].getName(), e);
          skippedPresets.add(argument.getPresetFileMetaDataList()[i].getName());
        }
      }
    }
    // Thrown only after every preset was tried, so successful presets remain in
    // getPresetFileMetaDataList() even when this throws.
    if (!skippedPresets.isEmpty()) {
      String msg = "Unable to create the following configuration preset backup(s): " + skippedPresets;
      logger.warn(msg);
      throw new PresetBackupException(msg);
    }
  }

  /**
   * Gets preset file path.
   * @return full path to the preset file.
   * @throws ConvertException if no preset or more than one preset was saved.
   */
  public String getPresetFilePath() throws ConvertException {

    // Meant for single-preset results; with several presets use getPresetFileMetaDataList().
    if (presetFileMetaDataList.size() == 0) {
      throw new ConvertException("No preset file is saved.");
    }

    if (presetFileMetaDataList.size() > 1) {
      throw new ConvertException(
          "getPresetFilePath() can't be used when multiple presets backed up at a time.One might use getPresetFileMetaDataList() instead.");
    }

    return presetFileMetaDataList.get(0).getFilePath();
  }

  public ArrayList<PresetFileMetaData> getPresetFileMetaDataList() {
    return presetFileMetaDataList;
  }

  /**
   * Downloads preset file.
   * After downloading, the files are optionally base64 encoded and the header key-values added.
   * @param presetFile path to the preset file to be created.
   * @param url URL to be used to download.
   * @param base64encode whether to base64 encode the preset (action needed for binary contents).
   * @throws PresetBackupException if an error occurs.
   */
  private void downloadPreset(final Path presetFile, final String url, final boolean base64encode) throws PresetBackupException {
    // Key values below are written to os directly, bypassing the Base64 wrapper, so they follow
    // the body as plain text.
    try (FileOutputStream os = new FileOutputStream(presetFile.toFile())) {
      Base64OutputStream base64os = base64encode ? new Base64OutputStream(os, true) : null;
      HttpArguments downloadArguments = HttpArguments.newBuilder()
          .setOutputStream(base64encode ? base64os : os)
          .build();

      // This local connection shadows the field; the download retries three times using the socket
      // timeout from the argument.
      HttpProtocolConnection connection = new HttpProtocolConnection(HttpProtocolConnectionArguments.newBuilder()
          .setRetries(3)
          .setUri(url)
          .setSocketTimeout(argument.getSocketTimeout())
          .build());

      HttpDownload download = new HttpDownload(connection, downloadArguments);

      download.execute();
      // Ends the base64 stream (its last bytes and padding) without closing os.
      if (base64os != null) {
        base64os.eof();
        base64os.flush();
      }

      KeyValueUtils.writeKeyValueToOutputStream(os, "BASE64", base64encode ? "true" : "false");

      KeyValueUtils.writeKeyValuesToOutputStream(os, argument.getKeyValues());
    } catch (Exception e) {
      // Any failure, including runtime exceptions, becomes PresetBackupException; a partly written
      // file is left on disk.
      throw new PresetBackupException("Preset backup file could not be created.", e);
    }
  }

  /**
   * Creates preset backup file. Generates its default name according to the following algorithm:
   * "&lt;Preset name&gt;_&lt;Part number&gt;_&lt;Serial number&gt;_&lt;timestamp&gt;.prst"
   * @return a builder of the metadata of the created preset file.
   * @throws PresetBackupException If the download or the file manipulation fails.
   */
  private PresetFileMetaData.PresetFileMetaDataBuilder createPresetBackup(final String backupUrl, final String presetName, final boolean base64encode)
      throws PresetBackupException {
    // backupUrl is appended directly to the host address, so it must begin with "/".
    String url = "http://" + argument.getDeviceIp().getHostAddress() + backupUrl;

    Path presetFilePath = Paths.get(backupFlowCommons.buildBackupFilePath(connection, argument.getBackupFolderPath().toString(), PRESET_EXTENSION,
        presetName.replaceAll("[^\\w\\s.()]", "")));

    downloadPreset(presetFilePath, url, base64encode);
    // Returned unbuilt so the caller can still replace the file path after conversion.
    return PresetFileMetaData.newBuilder().setName(presetName).setFilePath(presetFilePath.toString()).setUrl(backupUrl);
  }

  /**
   * Converts preset backup file.
   * @return path to the converted backup, or null if the conversion failed or presented warnings.
   */
  private Path convertPresetBackupFile(final IInputStreamProvider convertScriptInputStreamProvider, final Map<String, String> keyValues, final String presetName,
      final Path backupFilePath) {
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
      Convert convert = new Convert(convertArgument);
      logger.debug("Running backup file converter script...");
      convert.execute();

      // Same postfix rule as the device backup: "x.prst" becomes "x_converted.prst".
      String convertedPresetBackupFilePath = backupFlowCommons.buildBackupFilePathWithPostfix(backupFilePath.toString());

      // Saves result to disk.
      backupFlowCommons.saveBackupToFileOnDisk(convert.getConvertedRestoreData(), convertedPresetBackupFilePath);

      // Converter warnings mark the preset as skipped.
      if (!convert.getConverterWarnings().isEmpty()) {
        logger.warn("Converting preset backup: {} presented warnings: {}", presetName, convert.getConverterWarnings());
        skippedPresets.add(presetName);
        return null;
      }

      // Returns converted backup file path.
      return Paths.get(convertedPresetBackupFilePath);

    } catch (IOException e) {
      logger.warn("IOException occurred when trying to convert preset backup: {} ", presetName, e);
      skippedPresets.add(presetName);
      return null;
    } catch (ConvertException e) {
      logger.warn("ConvertException occurred when trying to convert preset backup: {} ", presetName, e);
      skippedPresets.add(presetName);
      return null;
    }
  }

  /**
   * There is no functionality behind this method, it is only convenience to have only one conversion flow supporting both cli and gui.
   * @return always false.
   */
  @Deprecated
  public boolean isFactoryDefaultRequested() {
    return false;
  }
}
