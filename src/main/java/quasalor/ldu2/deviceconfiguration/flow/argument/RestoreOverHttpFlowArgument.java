/*
 * Carries the inputs for a restore over HTTP: the device address, the URI of the file to restore,
 * a backup file path and, through deprecated accessors, an optional convert-script provider. A
 * fluent builder fills a mutable Arguments holder. setRestoreFileUri and setBackupFilePath reject
 * empty strings as soon as they are called. build() then checks that the device address, URI and
 * path are all set before wrapping the holder. Failures surface as RestoreException, and the built
 * object reads every value directly from the holder it was given.
 */
package quasalor.ldu2.deviceconfiguration.flow.argument;

import java.net.InetAddress;
import java.nio.file.Path;
import java.nio.file.Paths;

import quasalor.ldu2.deviceconfiguration.exception.RestoreException;
import quasalor.ldu2.lfp.IInputStreamProvider;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EqualsAndHashCode
@ToString
public class RestoreOverHttpFlowArgument {
  private static final Logger logger = LoggerFactory.getLogger(RestoreOverHttpFlowArgument.class);
  private final Arguments arguments;

  /**
   * The constructor logs the holder through its Lombok toString at trace level and keeps the
   * holder as is, without copying it.
   */
  protected RestoreOverHttpFlowArgument(final Arguments arguments) {
    this.arguments = arguments;
    logger.trace("In RestoreOverHttpFlowArgument constructor. arguments: {}", arguments);
  }

  public static RestoreOverHttpFlowArgumentBuilder newBuilder() {
    return new RestoreOverHttpFlowArgumentBuilder();
  }

  public InetAddress getDeviceIp() {
    return arguments.deviceIp;
  }

  public String getRestoreFileUri() {
    return arguments.restoreFileUri;
  }

  public String getBackupFilePath() {
    // Turns the Path stored by setBackupFilePath back into text, so the result is the Path's
    // string form rather than the exact string that was passed in. It cannot be null after a
    // successful build().
    return arguments.backupFilePath.toString();
  }

  /**
   * Get the input stream provider of the convert script.<br>
   * This method is deprecated. Use {@link
   * BackupCreateOverHttpFlowArgument#getConvertScriptInputStreamProvider()} instead.
   *
   * @deprecated
   * @return the input stream provider of the convert script
   */
  @Deprecated
  public IInputStreamProvider getConvertScriptInputStreamProvider() {
    // Logs this warning on every call, not only the first.
    logger.warn(
        "getConvertScriptInputStreamProvider() method in {} is deprecated. Use BackupCreateOverHttpFlowArgument#getConvertScriptInputStreamProvider() instead.",
        this.getClass().getSimpleName());

    return arguments.inputStreamProvider;
  }

  public static class RestoreOverHttpFlowArgumentBuilder {
    /**
     * Each builder has one holder, and build() hands this same instance to the result. Setter
     * calls made on the builder afterwards therefore also affect the built argument.
     */
    private final Arguments arguments = new Arguments();

    public RestoreOverHttpFlowArgumentBuilder setDeviceIp(InetAddress deviceIp) {
      arguments.deviceIp = deviceIp;
      return this;
    }

    public RestoreOverHttpFlowArgumentBuilder setRestoreFileUri(final String restoreFileUri)
        throws RestoreException {
      // A null restoreFileUri fails here with a NullPointerException from isEmpty(), not a
      // RestoreException. A blank string such as " " is accepted.
      if (restoreFileUri.isEmpty()) {
        throw new RestoreException("restoreFileUri cannot be an empty string.");
      }
      arguments.restoreFileUri = restoreFileUri;
      return this;
    }

    public RestoreOverHttpFlowArgumentBuilder setBackupFilePath(final String backupFilePath)
        throws RestoreException {
      if (backupFilePath.isEmpty()) {
        throw new RestoreException("backupFilePath cannot be an empty string.");
      }
      // Paths.get parses the string into a Path. Text the file system cannot represent raises
      // InvalidPathException, which is unchecked and is not wrapped in RestoreException.
      arguments.backupFilePath = Paths.get(backupFilePath);
      return this;
    }

    /**
     * Set the convert script input stream provider of the backup.<br>
     * This method is deprecated. Use {@link
     * BackupCreateOverHttpFlowArgument.BackupCreateOverHttpFlowArgumentBuilder#setConverterScriptInputStreamProvider(IInputStreamProvider)}
     * instead.
     *
     * @deprecated
     * @param inputStreamProvider the input stream provider of the convert script
     * @return this builder
     */
    @Deprecated
    public RestoreOverHttpFlowArgumentBuilder setConverterScriptInputStreamProvider(
        IInputStreamProvider inputStreamProvider) {
      // The provider is stored even though a warning follows. It stays optional, and build() does
      // not check it.
      arguments.inputStreamProvider = inputStreamProvider;

      logger.warn(
          "setConverterScriptInputStreamProvider() method in {} is deprecated. Use BackupCreateOverHttpFlowArgument.BackupCreateOverHttpFlowArgumentBuilder#setConverterScriptInputStreamProvider(IInputStreamProvider inputStreamProvider) instead.",
          this.getClass().getSimpleName());
      return this;
    }

    public RestoreOverHttpFlowArgument build() throws RestoreException {
      logger.trace("Building RestoreOverHttpFlowArgument object.");

      // Only the device address can be set to null explicitly. The URI and path stay null only if
      // their setters were never called, because both setters throw on null input.
      if (arguments.deviceIp != null
          && arguments.restoreFileUri != null
          && arguments.backupFilePath != null) {
        return new RestoreOverHttpFlowArgument(arguments);
      } else {
        RestoreException ex =
            new RestoreException(
                "Not all required arguments are given to build RestoreOverHttpFlowArgument object.");
        // Attaches the whole holder so that the exception shows which of the three required fields
        // were missing.
        ex.addContextValue("arguments", arguments);
        throw ex;
      }
    }
  }

  /** Inner data class to store the 'final' arguments of {@link RestoreOverHttpFlowArgument}. */
  @Data
  protected static class Arguments {
    private InetAddress deviceIp;
    private String restoreFileUri;
    private Path backupFilePath;
    private IInputStreamProvider inputStreamProvider;
  }
}
