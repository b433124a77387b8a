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

/**
 * Arguments of the restoring preset flow.
 */
@EqualsAndHashCode
@ToString
public class RestorePresetFlowArgument {
    private static final Logger logger = LoggerFactory.getLogger(RestorePresetFlowArgument.class);

    /**
     * The builder passes its own Arguments instance here, so setters called on the builder after
     * build() also change what this object returns.
     */
    private final Arguments arguments;

    private RestorePresetFlowArgument(Arguments arguments) {
        this.arguments = arguments;
    }

    /**
     * Create new builder for restore preset flow builder.
     *
     * @return the builder.
     */
    public static PresetsRestoreArgumentBuilder newBuilder() {
        return new PresetsRestoreArgumentBuilder();
    }

    /**
     * Get the device address.
     *
     * @return device address
     * @see InetAddress
     */
    public InetAddress getDeviceIp() {
        // Never null once build() has succeeded.
        return arguments.deviceIp;
    }

    /**
     * Get the path to the preset.
     *
     * @return path to the preset
     */
    public String getPresetFilePath() {
        // The path went through Paths.get, so this string can differ from the one given to the
        // builder; for example, "a//b" comes back as "a/b" on a Unix file system. It is never null
        // after build().
        return arguments.presetFilePath.toString();
    }

    /**
     * Get the input stream provider for the convert script for HTTP protocol. This is only needed if using HTTP protocol.
     *
     * @return the input stream provider for the convert script for HTTP protocol.
     * @see IInputStreamProvider
     */
    public IInputStreamProvider getConvertScriptInputStreamProvider() {
        return arguments.convertScriptInputStreamProvider;
    }

    /**
     * Get the restore URL for HTTP protocol. This is only needed if using HTTP protocol.
     *
     * @return restore URL
     */
    public String getRestoreUrl() {
        return arguments.restoreUrl;
    }

    /**
     * Get the preset name. This is only needed when using HTTP protocol.
     *
     * @return the preset name
     */
    public String getPresetName() {
        return arguments.presetName;
    }

    /**
     * Get the socket timeout in ms for socket connections.
     *
     * @return socket timeout in ms for socket connections.
     */
    public int getSocketTimeout() {
        // 5000 unless the builder set another value; there is no range check, so zero or negative
        // values pass through.
        return arguments.socketTimeout;
    }

    /**
     * Get number of retries. Used only for HTTP protocol.
     *
     * @return number of retries for HTTP connection.
     */
    public int getRetries() {
        // 3 unless the builder set another value; there is no range check.
        return arguments.retries;
    }

    /**
     * Builds the arguments for the {@link RestorePresetFlowArgument}.
     */
    public static class PresetsRestoreArgumentBuilder {

        private final Arguments arguments = new Arguments();

        /**
         * Set the device IP to restore on.
         *
         * @param deviceIp device IP to restore on.
         * @return this builder.
         */
        public PresetsRestoreArgumentBuilder setDeviceIp(InetAddress deviceIp) {
            arguments.deviceIp = deviceIp;
            return this;
        }

        /**
         * Set the path to the preset file.
         *
         * @param path preset file path to be restored.
         * @return this builder.
         */
        public PresetsRestoreArgumentBuilder setPresetFilePath(String path) {
            // Paths.get throws InvalidPathException on a malformed path and NullPointerException
            // on null, so bad input fails here rather than in build().
            arguments.presetFilePath = Paths.get(path);
            return this;
        }

        /**
         * Set the device RestoreUrl to restore a backup. Only for HTTP protocol.
         *
         * @param url HTTP url of the device to perform the restore.
         * @return this builder.
         */
        public PresetsRestoreArgumentBuilder setRestoreUrl(String url) {
            arguments.restoreUrl = url;
            return this;
        }

        /**
         * Set the socket read timeout in milliseconds for the operations.
         *
         * @param timeout socket read timeout in milliseconds for the operations.
         * @return this builder.
         */
        public PresetsRestoreArgumentBuilder setSocketTimeout(int timeout) {
            arguments.socketTimeout = timeout;
            return this;
        }

        /**
         * Set the number of retries in case of HTTP protocol while reading data from socket.
         *
         * @param retries number of retries in case of HTTP protocol while reading data from socket.
         * @return this builder.
         */
        public PresetsRestoreArgumentBuilder setRetries(int retries) {
            arguments.retries = retries;
            return this;
        }

        /**
         * Set the input stream provider to the converter script modifying the parameters before compare for HTTP protocol.
         * @deprecated use setConvertScriptInputStreamProvider() in BackupPresetFlowArgument.PresetsBackupArgumentBuilder
         * @param inputStreamProvider input stream provider to the converter script.
         * @return this builder.
         */
        @Deprecated
        public PresetsRestoreArgumentBuilder setConverterScriptInputStreamProvider(IInputStreamProvider inputStreamProvider) {
            arguments.convertScriptInputStreamProvider = inputStreamProvider;
            // The warning is logged on every call.
            logger.warn("setConverterScriptInputStreamProvider() method in {} is deprecated. Use "
                    + "BackupPresetFlowArgument.PresetsBackupArgumentBuilder#setConvertScriptInputStreamProvider(IInputStreamProvider inputStreamProvider)"
                    + " instead.", getClass().getSimpleName());
            return this;
        }

        /**
         * Set preset name to restore. Only for HTTP protocol.
         * @param name preset name to restore.
         * @return this builder.
         */
        public PresetsRestoreArgumentBuilder setPresetName(String name) {
            arguments.presetName = name;
            return this;
        }

        /**
         * Builds the arguments after verifying the arguments set.
         *
         * @return the arguments of restore preset flow.
         * @throws RestoreException when not all required arguments are given.
         */
        public RestorePresetFlowArgument build() throws RestoreException {

            logger.trace("Building RestorePresetFlowArgument object.");
            // Only the device IP and preset path are required; the HTTP-only fields may stay null,
            // and the timeout and retries keep their defaults.
            if (arguments.deviceIp == null || arguments.presetFilePath == null) {
                RestoreException ex = new RestoreException("Not all required arguments are "
                        + "given to build PresetsBackupArgument object.");
                // Arguments is a @Data class, so the context value's toString lists every field.
                ex.addContextValue("arguments", arguments);
                throw ex;
            }

            return new RestorePresetFlowArgument(arguments);
        }
    }

    /**
     * Arguments of the restore preset flow.
     */
    @Data
    protected static class Arguments {

        private InetAddress deviceIp;

        private Path presetFilePath;

        private IInputStreamProvider convertScriptInputStreamProvider;

        private String restoreUrl;

        private String presetName;

        /**
         * Milliseconds.
         */
        private int socketTimeout = 5000;

        private int retries = 3;
    }
}
