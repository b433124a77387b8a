/*
 * Carries the inputs for writing a backup file: a target path, a list of objects to back up and
 * optional string key/value pairs. Callers get a builder from newBuilder, fill its fields through
 * chained setters and call build. Build checks that the path and the object list are set, then
 * wraps the builder's Arguments holder. Getters hand out copies of the list and the map, while
 * equality, hash code and text form all delegate to the Arguments holder, whose Lombok-generated
 * methods cover all three fields.
 */
package quasalor.ldu2.deviceconfiguration.command.argument;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import quasalor.ldu2.deviceconfiguration.exception.BackupException;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackupFileWriteArgument {

    private final static Logger logger = LoggerFactory.getLogger(BackupFileWriteArgument.class);

    private final Arguments arguments;

    protected BackupFileWriteArgument(Arguments arguments) {
        this.arguments = arguments;
        logger.trace("In BackupFileWriteArgument constructor. arguments: {}", arguments);
    }

    public static BackupFileArgumentBuilder newBuilder() {
        return new BackupFileArgumentBuilder();
    }

    public Path getBackupFilePath() {
        return arguments.backupFilePath;
    }

    public ArrayList<Object> getBackupObjects() {
        // Returns a shallow copy, so changes to the returned list do not reach the stored list;
        // build guarantees the stored list is non-null for objects made by the builder.
        return new ArrayList<>(arguments.backupObjects);
    }

    public Map<String, String> getKeyValues() {
        // Null is passed through because setKeyValues can store null; otherwise a new HashMap copy
        // of the stored map is returned.
        return arguments.keyValues == null ? null : new HashMap<>(arguments.keyValues);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof BackupFileWriteArgument)) return false;
        final BackupFileWriteArgument other = (BackupFileWriteArgument) o;
        // canEqual lets a subclass that overrides it refuse equality with this type, which keeps
        // equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        final Object this$arguments = this.arguments;
        final Object other$arguments = other.arguments;
        if (this$arguments == null ? other$arguments != null : !this$arguments.equals(other$arguments)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof BackupFileWriteArgument;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $arguments = this.arguments;
        // With one field the result is 59 * 1 + the Arguments hash, or 59 + 43 = 102 when
        // arguments is null.
        result = result * PRIME + ($arguments == null ? 43 : $arguments.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "BackupFileWriteArgument(arguments=" + this.arguments + ")";
    }

    public static class BackupFileArgumentBuilder {

        private final Arguments arguments;

        public BackupFileArgumentBuilder() {
            // A fresh Arguments starts with an empty keyValues map, so addKeyValue works without
            // first calling setKeyValues.
            arguments = new Arguments();
        }

        public BackupFileArgumentBuilder setBackupFilePath(Path backupFilePath) {
            arguments.setBackupFilePath(backupFilePath);
            return this;
        }

        public BackupFileArgumentBuilder setBackupObjects(ArrayList<Object> backupObjects) {
            arguments.setBackupObjects(backupObjects);
            return this;
        }

        public BackupFileArgumentBuilder setKeyValues(Map<String, String> keyValues) {
            arguments.setKeyValues(keyValues);
            return this;
        }

        public BackupFileArgumentBuilder addKeyValue(String key, String value) {
            // Writes into whatever map is currently stored, so after setKeyValues it adds to the
            // caller's own map instance.
            arguments.keyValues.put(key, value);
            return this;
        }


        public BackupFileWriteArgument build() throws BackupException {
            logger.trace("Building BackupFileWriteArgument object.");
            // keyValues is optional; only the path and the object list are required, and the
            // thrown exception carries the Arguments holder as context.
            if (arguments.backupFilePath == null || arguments.backupObjects == null) {
                BackupException ex =
                        new BackupException(
                                "Not all required arguments are given to build BackupFileWriteArgument object.");
                ex.addContextValue("arguments", arguments);
                throw ex;
            }
            // The builder's own Arguments instance is handed over without copying, so setter calls
            // on the same builder after build also change the built object.
            return new BackupFileWriteArgument(arguments);
        }
    }

    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    protected static class Arguments {

        private Path backupFilePath;
        private ArrayList<Object> backupObjects;
        private Map<String, String> keyValues;

        public Arguments() {
            this.keyValues = new HashMap<>();
        }
    }
}
