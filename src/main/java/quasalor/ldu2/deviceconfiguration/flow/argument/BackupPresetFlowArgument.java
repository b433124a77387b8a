package quasalor.ldu2.deviceconfiguration.flow.argument;

import java.net.InetAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import quasalor.ldu2.deviceconfiguration.exception.PresetBackupException;
import quasalor.ldu2.lfp.IInputStreamProvider;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BackupPresetArgument class.
 */
@EqualsAndHashCode
@ToString
public class BackupPresetFlowArgument {
    private static final Logger logger = LoggerFactory.getLogger(BackupPresetFlowArgument.class);
    private final Arguments arguments;

    /**
     * Constructor.
     * @param arguments Arguments Obj with validated values.
     */
    private BackupPresetFlowArgument(Arguments arguments) {
        // Reached only through build(). The builder's Arguments instance is stored as is, so
        // setter calls after build() change this object too.
        this.arguments = arguments;
    }

    /**
     * Public static getter for Builder instantiate.
     * @return PresetBackupFlowArgumentBuilder builder object.
     */
    public static PresetBackupFlowArgumentBuilder newBuilder() {
        // Each builder starts from a fresh Arguments with an empty key value map and a socket
        // timeout of 5000.
        return new PresetBackupFlowArgumentBuilder();
    }

    /**
     * Handy getter, get the key value pairs.
     * @return Map key value pairs.
     */
    public Map<String, String> getKeyValues() {
        // Returns the map held in Arguments itself. It is never null because the Arguments
        // constructor creates it.
        return arguments.keyValues;
    }

    /**
     * Handy getter, get device IP value.
     * @return InetAddress deviceIp value.
     */
    public InetAddress getDeviceIp() {
        return arguments.deviceIp;
    }

    /**
     * Handy getter, get backup folder path value.
     * @return Path backupFolderPath value.
     */
    public Path getBackupFolderPath() {
        return arguments.backupFolderPath;
    }

    /**
     * Handy getter, get backup URL value.
     * @return String backupUrl value.
     */
    public String getBackupUrl() {
        return arguments.backupUrl;
    }

    /**
     * Handy getter, get preset name value.
     * @return String presetName value.
     */
    public String getPresetName() {
        return arguments.presetName;
    }

    /**
     * Handy getter, get socket timeout value.
     * @return int socketTimeout
     */
    public int getSocketTimeout() {
        // 5000 unless setSocketTimeout was called; no range check is applied.
        return arguments.socketTimeout;
    }

    /**
     * Handy getter, get the preset file meta data as an array.
     * @return PresetFileMetaData[] array of objects, or null if not set.
     */
    public PresetFileMetaData[] getPresetFileMetaDataList() {
        // Each call returns a fresh array, so changing it does not touch the stored list. An empty
        // list gives an empty array, not null.
        return arguments.presetFileMetaDataList != null ? arguments.presetFileMetaDataList.toArray(new PresetFileMetaData[0]) : null;
    }

    /**
     * Handy getter for the convertScriptInputStreamProvider argument.
     * @return the variable convertScriptInputStreamProvider
     */
    public IInputStreamProvider getConvertScriptInputStreamProvider() {
        return arguments.convertScriptInputStreamProvider;
    }

    /**
     * Helper class, contains only the stored arguments.
     */
    @Data
    protected static class Arguments {
        private InetAddress deviceIp;
        private Path backupFolderPath;
        private Map<String, String> keyValues;
        private IInputStreamProvider convertScriptInputStreamProvider;
        private String backupUrl;
        private String presetName;
        private ArrayList<PresetFileMetaData> presetFileMetaDataList;
        private int socketTimeout;

        /**
         * Constructor.
         */
        public Arguments() {
            // Created eagerly so addKeyValue can put entries without a null check.
            keyValues = new HashMap<>();
            socketTimeout = 5000;
        }
    }

    /**
     * PresetBackupFlowArgument Class Builder.
     */
    public static class PresetBackupFlowArgumentBuilder {
        private final Arguments arguments = new Arguments();

        /**
         * Setter of the deviceIp.
         * @param deviceIp InetAddress of the target device.
         * @return builder itself.
         */
        public PresetBackupFlowArgumentBuilder setDeviceIp(InetAddress deviceIp) {
            arguments.deviceIp = deviceIp;
            return this;
        }

        /**
         * Setter of the backupFolderPath.
         * @param backupFolderPath string with the path of the backup folder.
         * @return builder itself.
         */
        public PresetBackupFlowArgumentBuilder setBackupFolderPath(String backupFolderPath) {
            // Converted immediately, so a null string throws NullPointerException and a malformed
            // one InvalidPathException here, not in build().
            arguments.backupFolderPath = Paths.get(backupFolderPath);
            return this;
        }

        /**
         * Setter of the backupUrl.
         * @param url String with backup URL.
         * @return builder itself.
         */
        public PresetBackupFlowArgumentBuilder setBackupUrl(String url) {
            arguments.backupUrl = url;
            return this;
        }

        /**
         * Alternative to the single preset parameters, backs up several presets of the device.
         * @param presetFileMetaDataList array objects to backup.
         * @return builder itself.
         */
        public PresetBackupFlowArgumentBuilder setPresetFileMetaDataList(PresetFileMetaData[] presetFileMetaDataList) {
            // Copied into a new list so later writes to the caller's array are not seen. A null
            // array throws NullPointerException. An empty array still counts as set and selects
            // multi-preset mode.
            arguments.presetFileMetaDataList = new ArrayList<>(Arrays.asList(presetFileMetaDataList));
            return this;
        }

        /**
         * Setter of the presetName.
         * @param name string name of the preset.
         * @return builder itself.
         */
        public PresetBackupFlowArgumentBuilder setPresetName(String name) {
            arguments.presetName = name;
            return this;
        }

        /**
         * Addes new key value pair to the key value map.
         * @param key String.
         * @param value String.
         * @return builder itself.
         */
        public PresetBackupFlowArgumentBuilder addKeyValue(String key, String value) {
            // A repeated key replaces the earlier value.
            arguments.keyValues.put(key, value);
            return this;
        }

        /**
         * Setter for the socket timeout variable.
         * @param timeout int.
         * @return builder itself.
         */
        public PresetBackupFlowArgumentBuilder setSocketTimeout(int timeout) {
            arguments.socketTimeout = timeout;
            return this;
        }

        /**
         * Setter for member {@code convertScriptInputStreamProvider}
         * @param inputStreamProvider the variable convertScriptInputStreamProvider
         * @return the builder instance itself by value
         */
        public PresetBackupFlowArgumentBuilder setConvertScriptInputStreamProvider(IInputStreamProvider inputStreamProvider) {
            arguments.convertScriptInputStreamProvider = inputStreamProvider;
            return this;
        }

        /**
         * Builder method. Checks the filed and creates a PresetBackupFlowArgument object from the variables filed in. Throws exception if one of
         * the sanity checks fails.
         * @return BackupPresetFlowArgument validated object.
         * @throws PresetBackupException if one of the sanity checks fails.
         */
        public BackupPresetFlowArgument build() throws PresetBackupException {
            logger.trace("Building BackupPresetFlowArgument object.");

            // Check mandatory arguments
            if (arguments.deviceIp == null || arguments.backupFolderPath == null) {
                // deviceIp and backupFolderPath are required in both single and multi-preset mode.
                PresetBackupException ex = new PresetBackupException("Not all required arguments are given to build PresetsBackupArgument object.");
                ex.addContextValue("arguments", arguments);
                throw ex;
            }

            //Check cross cases
            if ((arguments.backupUrl != null || arguments.presetName != null || arguments.convertScriptInputStreamProvider != null)
                && arguments.presetFileMetaDataList != null) {
                // Multi-preset mode excludes backupUrl, presetName and
                // convertScriptInputStreamProvider, so the convert script is usable only with a
                // single preset. keyValues and socketTimeout are allowed in both modes.
                PresetBackupException ex = new PresetBackupException("Invalid BackupPresetFlowArgument: don't mix single and multi preset parameters.");
                ex.addContextValue("arguments", arguments);
                throw ex;
            }

            //Check missing parameters
            if (!((arguments.backupUrl != null && arguments.presetName != null) || arguments.presetFileMetaDataList != null)) {
                // Single mode needs both backupUrl and presetName. For example, backupUrl set
                // without presetName or a metadata list fails here, while a metadata list alone
                // passes.
                PresetBackupException ex = new PresetBackupException("Missing parameters to build BackupPresetFlowArgument.");
                ex.addContextValue("arguments", arguments);
                throw ex;
            }

            // Create the BackupPresetFlowArgument object
            return new BackupPresetFlowArgument(arguments);
        }
    }
}
