/*
 * Holds the inputs for a conversion: restore data, version, revision, part number and a provider
 * of the conversion script stream. A ConvertArgumentBuilder fills a private Arguments holder,
 * rejecting null only for version, revision and part number. Build wraps that same holder with no
 * further checks, so a getter returns null for any field whose setter was never called.
 */
package quasalor.ldu2.deviceconfiguration.command.argument;

import quasalor.ldu2.deviceconfiguration.exception.ConvertException;
import quasalor.ldu2.lfp.IInputStreamProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConvertArgument {

    private final static Logger logger = LoggerFactory.getLogger(ConvertArgument.class);
    private Arguments arguments;

    private ConvertArgument(Arguments arguments) {
        this.arguments = arguments;
    }

    public static ConvertArgumentBuilder newBuilder() {
        return new ConvertArgumentBuilder();
    }

    public String getRestoreData() {
        return arguments.restoreData;
    }

    public String getVersion() {
        return arguments.version;
    }

    public String getRevision() {
        return arguments.revision;
    }

    public String getPartNumber() {
        return arguments.partNumber;
    }

    public IInputStreamProvider getConvertScriptInputStreamProvider() {
        return arguments.convertScriptInputStreamProvider;
    }

    public static class ConvertArgumentBuilder {

        private Arguments arguments;

        public ConvertArgumentBuilder() {
            arguments = new Arguments();
        }

        /**
         * Unlike version, revision and part number, restore data is stored without a null check.
         */
        public ConvertArgumentBuilder setRestoreData(String restoreData) {
            arguments.restoreData = restoreData;
            return this;
        }

        public ConvertArgumentBuilder setVersion(String version) throws ConvertException {
            // Only null is rejected, with a ConvertException raised at set time; any other string
            // is stored as given.
            if (version == null) {
                throw new ConvertException("Version convertArgument is not available.");
            }
            arguments.version = version;
            return this;
        }

        public ConvertArgumentBuilder setRevision(String revision) throws ConvertException {
            if (revision == null) {
                throw new ConvertException("Revision convertArgument is not available.");
            }
            arguments.revision = revision;
            return this;
        }

        public ConvertArgumentBuilder setPartNumber(String partNumber) throws ConvertException {
            if (partNumber == null) {
                throw new ConvertException("PartNumber convertArgument is not available.");
            }
            arguments.partNumber = partNumber;
            return this;
        }

        /**
         * The provider is stored as given, null included; this class never opens or reads the
         * stream itself.
         */
        public ConvertArgumentBuilder setConvertScriptInputStreamProvider(IInputStreamProvider inputStreamProvider) {
            arguments.convertScriptInputStreamProvider = inputStreamProvider;
            return this;
        }

        /**
         * No required-field check happens here, so a builder with no setters called yields an
         * argument whose getters all return null.
         */
        public ConvertArgument build() {
            return new ConvertArgument(arguments);
        }

    }

    /**
     * Private holder read and written by field from the outer class and the builder; it has no
     * accessors of its own.
     */
    private static class Arguments {
        private String restoreData;
        private String version;
        private String revision;
        private String partNumber;
        private IInputStreamProvider convertScriptInputStreamProvider;
    }


}
