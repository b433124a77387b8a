/*
 * Carries the inputs for a restore over an LW3 TCP connection: the connection, a backup file path,
 * the network-settings restore argument and, through deprecated accessors, an optional
 * convert-script provider. A fluent builder stores each value in one mutable Arguments holder. Of
 * the setters, only setBackupFilePath validates when called, and it rejects an empty string.
 * build() requires the connection, the path and the network-settings argument before passing the
 * holder to the protected constructor. A missing value surfaces as a RestoreException that carries
 * the holder as context.
 */
package quasalor.ldu2.deviceconfiguration.flow.argument;

import java.nio.file.Path;
import java.nio.file.Paths;

import quasalor.ldu2.deviceconfiguration.command.argument.RestoreNetworkSettingsArgument;
import quasalor.ldu2.deviceconfiguration.exception.RestoreException;
import quasalor.ldu2.lfp.IInputStreamProvider;
import quasalor.lw3protocol.network.TcpConnection;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EqualsAndHashCode
@ToString
public class RestoreOverLw3FlowArgument {

  private static final Logger logger = LoggerFactory.getLogger(RestoreOverLw3FlowArgument.class);

  /**
   * This holder is shared with the builder that created it. equals and hashCode delegate to the
   * holder's Lombok-generated field comparison, which includes the TcpConnection's own equals.
   */
  private final RestoreOverLw3FlowArgument.Arguments arguments;

  protected RestoreOverLw3FlowArgument(final RestoreOverLw3FlowArgument.Arguments arguments) {
    this.arguments = arguments;
    logger.trace("In RestoreOverLw3FlowArgument constructor. arguments: {}", arguments);
  }

  public TcpConnection getTcpConnection() {
    return arguments.tcpConnection;
  }

  public String getBackupFilePath() {
    // Returns the string form of the Path built in setBackupFilePath, which can differ from the
    // text that was passed in, for example in its separators.
    return arguments.backupFilePath.toString();
  }

  public RestoreNetworkSettingsArgument getRestoreNetworkSettingsArgument() {
    return arguments.restoreNetworkSettingsArgument;
  }

  /**
   * Get the input stream provider of the convert script.<br>
   * This method is deprecated. Use {@link
   * BackupCreateFlowArgument#getConvertScriptInputStreamProvider()} instead.
   *
   * @deprecated
   * @return the input stream provider of the convert script
   */
  @Deprecated
  public IInputStreamProvider getConvertScriptInputStreamProvider() {
    // Unlike the HTTP variant, this deprecated getter logs no warning; only the deprecated setter
    // does.
    return arguments.inputStreamProvider;
  }

  public static RestoreOverLw3FlowArgumentBuilder newBuilder() {
    return new RestoreOverLw3FlowArgumentBuilder();
  }

  public static class RestoreOverLw3FlowArgumentBuilder {
    /**
     * The builder creates this holder once and passes it uncopied to the result of build().
     * Reusing one builder after build() therefore changes the values of objects already built.
     */
    private final RestoreOverLw3FlowArgument.Arguments arguments =
        new RestoreOverLw3FlowArgument.Arguments();

    public RestoreOverLw3FlowArgumentBuilder setTcpConnection(final TcpConnection tcpConnection) {
      arguments.tcpConnection = tcpConnection;
      return this;
    }

    public RestoreOverLw3FlowArgumentBuilder setBackupFilePath(final String backupFilePath)
        throws RestoreException {
      // An empty string throws RestoreException, while null throws a NullPointerException from
      // isEmpty(). Paths.get may also throw an unchecked InvalidPathException for text it cannot
      // parse.
      if (backupFilePath.isEmpty()) {
        throw new RestoreException("backupFilePath cannot be an empty string.");
      }
      arguments.backupFilePath = Paths.get(backupFilePath);
      return this;
    }

    public RestoreOverLw3FlowArgumentBuilder setRestoreNetworkSettingsArgument(
        final RestoreNetworkSettingsArgument restoreNetworkSettingsArgument) {
      // Stored without validation; a null value here makes build() fail later.
      arguments.restoreNetworkSettingsArgument = restoreNetworkSettingsArgument;
      return this;
    }

    /**
     * Set the convert script input stream provider of the backup.<br>
     * This method is deprecated. Use {@link
     * BackupCreateFlowArgument.BackupCreateFlowArgumentBuilder#setConvertScriptInputStreamProvider(IInputStreamProvider)}
     * instead.
     *
     * @deprecated
     * @param inputStreamProvider the input stream provider of the convert script
     * @return this builder
     */
    @Deprecated
    public RestoreOverLw3FlowArgumentBuilder setConverterScriptInputStreamProvider(
        final IInputStreamProvider inputStreamProvider) {
      arguments.inputStreamProvider = inputStreamProvider;
      logger.warn(
          "setConverterScriptInputStreamProvider() method in {} is deprecated. Use BackupCreateFlowArgument.BackupCreateFlowArgumentBuilder#setConvertScriptInputStreamProvider(IInputStreamProvider inputStreamProvider) instead.",
          this.getClass().getSimpleName());
      return this;
    }

    public RestoreOverLw3FlowArgument build() throws RestoreException {
      logger.trace("Building RestoreOverLw3FlowArgument object.");

      // The convert-script provider is not checked, so it may stay null in a built object.
      if (arguments.tcpConnection != null
          && arguments.backupFilePath != null
          && arguments.restoreNetworkSettingsArgument != null) {
        return new RestoreOverLw3FlowArgument(arguments);

      } else {
        RestoreException ex =
            new RestoreException(
                "Not all required arguments are given to build RestoreOverLw3FlowArgument object.");
        // Stores the holder under the key "arguments" so that the exception can report which
        // fields were set.
        ex.addContextValue("arguments", arguments);
        throw ex;
      }
    }
  }

  @Data
  protected static class Arguments {
    private TcpConnection tcpConnection;
    private Path backupFilePath;
    private RestoreNetworkSettingsArgument restoreNetworkSettingsArgument;
    private IInputStreamProvider inputStreamProvider;
  }
}
