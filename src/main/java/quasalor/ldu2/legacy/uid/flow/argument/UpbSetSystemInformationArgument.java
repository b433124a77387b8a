/*
 * Carries the inputs for writing system information: the device UID argument and the
 * SystemInformation value. A private Builder collects both. build throws LegacyException if either
 * is still null and otherwise passes the collected holder to the private constructor.
 */
package quasalor.ldu2.legacy.uid.flow.argument;

import quasalor.ldu2.legacy.exception.LegacyException;
import quasalor.ldu2.legacy.uid.SystemInformation;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EqualsAndHashCode
@ToString
public class UpbSetSystemInformationArgument {

    private static final Logger logger = LoggerFactory.getLogger(UpbSetSystemInformationArgument.class);

    private final Argument argument;

    private UpbSetSystemInformationArgument(Argument argument) {
        logger.trace("In " + this.getClass().getSimpleName() + " private constructor. Arguments: {}", argument);

        this.argument = argument;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public UpbUidArgument getUidArgument() {
        return this.argument.uidArgument;
    }

    public SystemInformation getSystemInformation() {
        return this.argument.systemInformation;
    }

    public static class Builder {
        private final Argument argument;

        /**
         * Both fields of the fresh holder start as null, and build rejects that state until both
         * setters have been called with non-null values.
         */
        private Builder() {
            this.argument = new Argument();
        }

        public Builder setUidArgument(UpbUidArgument uidArgument) {
            this.argument.uidArgument = uidArgument;
            return this;
        }

        public Builder setSystemInformation(SystemInformation systemInformation) {
            this.argument.systemInformation = systemInformation;
            return this;
        }

        public UpbSetSystemInformationArgument build() throws LegacyException {
            logger.trace("Building " + UpbSetSystemInformationArgument.class.getSimpleName() + " object...");

            if (null != argument.uidArgument && null != argument.systemInformation) {
                // The builder passes its own holder rather than a copy, so calling a setter on
                // this builder after build also changes this object.
                return new UpbSetSystemInformationArgument(argument);
            } else {
                throw new LegacyException("Not all required values given to build "
                        + UpbSetSystemInformationArgument.class.getName());
            }
        }
    }

    @Data
    private static class Argument {
        private UpbUidArgument uidArgument;
        private SystemInformation systemInformation;

        public Argument() {
        }
    }
}
