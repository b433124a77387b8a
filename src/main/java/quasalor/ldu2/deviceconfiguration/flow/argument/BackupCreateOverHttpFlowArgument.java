package quasalor.ldu2.deviceconfiguration.flow.argument;

import java.net.InetAddress;

import quasalor.ldu2.deviceconfiguration.exception.BackupException;
import quasalor.ldu2.http.HttpProtocolConnectionArguments;
import quasalor.ldu2.lfp.IInputStreamProvider;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data class to store all the arguments necessary for executing a Backup Create over HTTP flow.
 * @see BackupCreateOverHttpFlowArgumentBuilder
 */
@EqualsAndHashCode
@ToString
public class BackupCreateOverHttpFlowArgument {
    private static final Logger logger = LoggerFactory.getLogger(BackupCreateOverHttpFlowArgument.class);
    private final Arguments arguments;

    /**
     * Constructor. Calling it from outside of the BackupCreateOverHttpFlowArgument class is not allowed. To create the argument of this class the {@link
     * BackupCreateOverHttpFlowArgumentBuilder Builder} must be used which is responsible for checking the arguments cross-consistency.
     * @param arguments the object which contains the arguments required by the flow which have been set by a
     * {@link BackupCreateOverHttpFlowArgumentBuilder BackupCreateOverHttpFlowArgumentBuilder}
     */
    protected BackupCreateOverHttpFlowArgument(Arguments arguments) {
        // The builder's own Arguments instance is stored, not copied. Calling build() twice yields
        // objects that share one Arguments, and builder setters called after build() also change
        // objects already built.
        this.arguments = arguments;
        // This relies on pw being excluded from Arguments.toString. The other fields, user
        // included, are written to the trace log.
        logger.trace("In BackupCreateOverHttpFlowArgument constructor. arguments: {}", arguments);
    }

    /**
     * Handy getter for the deviceIp argument.
     * @return IP address of the device
     */
    public InetAddress getDeviceIp() {
        return arguments.deviceIp;
    }

    /**
     * Handy getter for the backupFileUri argument.
     * @return the variable backupFileUri
     */
    public String getBackupFileUri() {
        return arguments.backupFileUri;
    }

    /**
     * Handy getter for the retries argument.
     * @return the variable retries
     */
    public Integer getRetries() {
        // Never null after build(), which fills in 3 when unset.
        return arguments.retries;
    }

    /**
     * Handy getter for the backupFolder argument.
     * @return the variable backupFolder
     */
    public String getBackupFolder() {
        return arguments.backupFolder;
    }

    /**
     * Handy getter for the convertScriptInputStreamProvider argument.
     * @return the variable convertScriptInputStreamProvider
     */
    public IInputStreamProvider getConvertScriptInputStreamProvider() {
        return arguments.convertScriptInputStreamProvider;
    }

    /**
     * Handy getter for the authType argument.
     * @return the variable class object authType
     */
    public HttpProtocolConnectionArguments.AuthType getAuthType() {
        return arguments.authType;
    }

    /**
     * Handy getter for the user argument.
     * @return the variable class object user
     */
    public String getUser() {
        return arguments.user;
    }

    /**
     * Handy getter for the pw argument.
     * @return the variable class object pw.
     */
    public String getPw() {
        return arguments.pw;
    }

    /**
     * Handy getter for the socketTimeout argument.
     * @return the variable class object socketTimeout.
     */
    public Integer getSocketTimeout() {
        // Null when setSocketTimeout was never called, because build() gives this field no
        // default, unlike retries.
        return arguments.socketTimeout;
    }

    /**
     * Each call creates a builder with its own empty Arguments.
     */
    public static BackupCreateOverHttpFlowArgumentBuilder newBuilder() {
        return new BackupCreateOverHttpFlowArgumentBuilder();
    }

    /**
     * Builder class for the class {@link BackupCreateOverHttpFlowArgument BackupCreateOverHttpFlowArgument}. Provides functions to set all the arguments
     * necessary for the whole flow execution and the {@link BackupCreateOverHttpFlowArgumentBuilder#build() build} function. The former provides the type of
     * the given argument as well as in-place checking. The later provides a within-argument consistency check to make the sure values given to the flow execution
     * are valid.
     */
    public static class BackupCreateOverHttpFlowArgumentBuilder {
        private final Arguments arguments = new Arguments();

        /**
         * Setter for member {@code deviceIp}
         * @param deviceIp the variable deviceIp
         * @return the builder instance itself by value
         */
        public BackupCreateOverHttpFlowArgumentBuilder setDeviceIp(InetAddress deviceIp) {
            arguments.deviceIp = deviceIp;
            return this;
        }

        /**
         * Setter for member {@code backupFileUri}
         * @param backupFileUri the variable backupFileUri
         * @return the builder instance itself by value
         */
        public BackupCreateOverHttpFlowArgumentBuilder setBackupFileUri(String backupFileUri) throws BackupException {
            // A null value fails here with NullPointerException rather than BackupException.
            // Whitespace-only strings pass the check.
            if (backupFileUri.isEmpty()) {
                throw new BackupException("backupFileUri cannot be an empty string.");
            }
            arguments.backupFileUri = backupFileUri;
            return this;
        }

        /**
         * Setter for member {@code retries}
         * @param retries the variable retries
         * @return the builder instance itself by value
         */
        public BackupCreateOverHttpFlowArgumentBuilder setRetries(Integer retries) {
            // Null is accepted and later replaced by the default in build(). There is no range
            // check, so zero or negative values are kept as given.
            arguments.retries = retries;
            return this;
        }

        /**
         * Setter for member {@code backupFolder}
         * @param backupFolder the variable backupFolder
         * @return the builder instance itself by value
         */
        public BackupCreateOverHttpFlowArgumentBuilder setBackupFolder(String backupFolder) throws BackupException {
            // Same rule as backupFileUri: null raises NullPointerException, and only the empty
            // string raises BackupException.
            if (backupFolder.isEmpty()) {
                throw new BackupException("backupFolder cannot be an empty string.");
            }
            arguments.backupFolder = backupFolder;
            return this;
        }

        /**
         * Handy setter of authType in the arguments object.
         * @param authType Enum AuthType, define how to authenticate at the device.
         * @return the builder instance itself by value.
         */
        public BackupCreateOverHttpFlowArgumentBuilder setAuthType(HttpProtocolConnectionArguments.AuthType authType) throws BackupException {
            // authType, user and pw are never checked, not even by build(), so any combination of
            // them, or none, may be set.
            arguments.authType = authType;
            return this;
        }

        /**
         * Handy setter of user name in the arguments object.
         * @param user String user to set.
         * @return the builder instance itself by value.
         */
        public BackupCreateOverHttpFlowArgumentBuilder setUser(String user) throws BackupException {
            arguments.user = user;
            return this;
        }

        /**
         * Handy setter of password in the arguments object.
         * @param pw String password to store.
         * @return the builder instance itself by value.
         */
        public BackupCreateOverHttpFlowArgumentBuilder setPw(String pw) throws BackupException {
            arguments.pw = pw;
            return this;
        }

        /**
         * Handy setter for the socket timeout value.
         * @param socketTimeout int with the timeout value in milliseconds.
         * @return the builder instance itself by value.
         */
        public BackupCreateOverHttpFlowArgumentBuilder setSocketTimeout(int socketTimeout) throws BackupException {
            // The int is boxed into the Integer field and stored without a range check.
            arguments.socketTimeout = socketTimeout;
            return this;
        }

        /**
         * Setter for member {@code convertScriptInputStreamProvider}
         * @param inputStreamProvider the variable convertScriptInputStreamProvider
         * @return the builder instance itself by value
         */
        public BackupCreateOverHttpFlowArgumentBuilder setConvertScriptInputStreamProvider(IInputStreamProvider inputStreamProvider) {
            arguments.convertScriptInputStreamProvider = inputStreamProvider;
            return this;
        }

        /**
         * Builds the {@link BackupCreateOverHttpFlowArgument BackupCreateOverHttpFlowArgument} with a consistency check of the already set arguments.
         * @return A new BackupCreateOverHttpFlowArgument object with the already assigned arguments
         * @throws BackupException thrown when some of the arguments have invalid values or are missing
         */
        public BackupCreateOverHttpFlowArgument build() throws BackupException {
            logger.trace("Building BackupCreateOverHttpFlowArgument object.");

            // Check that all necessary arguments are given
            if (arguments.deviceIp == null || arguments.backupFileUri == null || arguments.backupFolder == null) {
                // Only these three are required, and every other field may be left null. The whole
                // Arguments object is attached as context for the error.
                BackupException ex = new BackupException("Not all required arguments are given to build BackupFileWriteArgument object.");
                ex.addContextValue("arguments", arguments);
                throw ex;
            }

            // Assign default values for optional arguments
            if (arguments.retries == null) {
                // The default is written into the shared Arguments, so the builder itself also
                // holds 3 afterwards.
                arguments.retries = 3;
            }

            // Create the BackupCreateOverHttpFlowArgument object
            return new BackupCreateOverHttpFlowArgument(arguments);
        }
    }

    /**
     * Contains the real arguments for flow execution.
     */
    @Data
    protected static class Arguments {
        private InetAddress deviceIp;
        private String backupFileUri;
        private Integer retries;
        private String backupFolder;
        private IInputStreamProvider convertScriptInputStreamProvider;
        private HttpProtocolConnectionArguments.AuthType authType;
        private String user;
        // Kept out of toString so the password does not end up in logs
        @ToString.Exclude
        private String pw;
        private Integer socketTimeout;
    }
}
