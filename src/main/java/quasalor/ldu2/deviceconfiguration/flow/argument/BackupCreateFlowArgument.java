/*
 * Holds the inputs for creating a backup over an LW3 TCP connection: the connection, the target
 * folder, extra key values and an optional convert script provider. A builder fills a private
 * Arguments holder, and build refuses to produce the argument unless the connection and the folder
 * are set. The argument's getters read directly from that holder.
 */
package quasalor.ldu2.deviceconfiguration.flow.argument;

import java.util.HashMap;
import java.util.Map;

import quasalor.ldu2.deviceconfiguration.exception.BackupException;
import quasalor.ldu2.lfp.IInputStreamProvider;
import quasalor.lw3protocol.network.TcpConnection;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Setter;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Setter
@EqualsAndHashCode
@ToString
public class BackupCreateFlowArgument {
    private static Logger logger = LoggerFactory.getLogger(BackupCreateFlowArgument.class);

    /**
     * The holder instance comes from the builder that created this argument; see build.
     */
    private Arguments arguments;

    private BackupCreateFlowArgument(Arguments arguments) {
        this.arguments = arguments;
    }

    public static BackupCreateFlowArgumentBuilder newBuilder() {
        return new BackupCreateFlowArgumentBuilder();
    }

    public TcpConnection getTcpConnection() {
        return arguments.tcpConnection;
    }

    public String getBackupFolder() {
        return arguments.backupFolder;
    }

    public Map<String, String> getKeyValues() {
        return arguments.keyValues;
    }

    public IInputStreamProvider getConvertScriptInputStreamProvider() {
        return arguments.convertScriptInputStreamProvider;
    }

    @Data
    private static class Arguments {
        private TcpConnection tcpConnection;
        private String backupFolder;
        /**
         * Starts as an empty map, so addKeyValue can put entries without a null check.
         */
        private Map<String, String> keyValues = new HashMap<>();
        private IInputStreamProvider convertScriptInputStreamProvider;

        public Arguments() {
        }
    }

    public static class BackupCreateFlowArgumentBuilder {

        private final Arguments arguments = new Arguments();

        public BackupCreateFlowArgumentBuilder setTcpConnection(TcpConnection tcpConnection) {
            arguments.tcpConnection = tcpConnection;
            return this;
        }

        public BackupCreateFlowArgumentBuilder setBackupFolder(String backupFolder) {
            arguments.backupFolder = backupFolder;
            return this;
        }

        /**
         * HashMap.put replaces any earlier value stored under the same key.
         */
        public BackupCreateFlowArgumentBuilder addKeyValue(String key, String value) {
            arguments.keyValues.put(key, value);
            return this;
        }


        public BackupCreateFlowArgumentBuilder setConvertScriptInputStreamProvider(IInputStreamProvider inputStreamProvider) {
            arguments.convertScriptInputStreamProvider = inputStreamProvider;
            return this;
        }


        /**
         * Only the connection and the folder are required; the key values may be empty and the
         * provider may be null.
         */
        public BackupCreateFlowArgument build() throws BackupException {
            if (arguments.tcpConnection == null || arguments.backupFolder == null) {
                throw new BackupException("Could not build BackupCreateFlowArgument. tcpConnection and backupFolder parameters must not be null.");
            }

            // The builder's own holder is passed in, not a copy, so setters called on the builder
            // after build also change this argument.
            return new BackupCreateFlowArgument(arguments);
        }
    }
}
