/*
 * Carries the two inputs for writing a package version: the device UID argument and the package
 * version storage. Callers set the values on a private Builder obtained from newBuilder. build
 * passes them to the private constructor only when both are non-null and throws LegacyException
 * otherwise, so a built object starts with two non-null values.
 */
package quasalor.ldu2.legacy.uid.flow.argument;

import quasalor.ldu2.legacy.exception.LegacyException;
import quasalor.ldu2.legacy.uid.PackageVersionStorage;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lombok derives equals, hashCode and toString from the argument field. These rely on Argument's
 * own generated methods, so two instances are equal when both held values are equal.
 */
@EqualsAndHashCode
@ToString
public class UpbSetPackageVersionArgument {

    private static final Logger logger = LoggerFactory.getLogger(UpbSetPackageVersionArgument.class);

    private final UpbSetPackageVersionArgument.Argument argument;

    private UpbSetPackageVersionArgument(UpbSetPackageVersionArgument.Argument argument) {
        logger.trace("In " + this.getClass().getSimpleName() + " private constructor. Argument: {}", argument);

        this.argument = argument;
    }

    public static UpbSetPackageVersionArgument.Builder newBuilder() {
        return new UpbSetPackageVersionArgument.Builder();
    }

    public UpbUidArgument getUidArgument() {
        return argument.uidArgument;
    }

    public PackageVersionStorage getPackageVersionStorage() {
        return argument.packageVersionStorage;
    }

    public static class Builder {
        private final UpbSetPackageVersionArgument.Argument argument;

        /**
         * A new builder starts with an Argument whose two fields are both null.
         */
        private Builder() {
            this.argument = new UpbSetPackageVersionArgument.Argument();
        }

        public Builder setUidArgument(UpbUidArgument uidArgument) {
            this.argument.uidArgument = uidArgument;
            return this;
        }

        public Builder setPackageVersionStorage(
                PackageVersionStorage packageVersionStorage) {
            this.argument.packageVersionStorage = packageVersionStorage;
            return this;
        }

        public UpbSetPackageVersionArgument build() throws LegacyException {
            UpbSetPackageVersionArgument.logger.trace("Building " + UpbSetPackageVersionArgument.class.getSimpleName() + " object...");

            if (null != argument.uidArgument &&
                    null != argument.packageVersionStorage) {

                // The builder's own Argument instance is handed over, not a copy. Setter calls
                // made on the same builder after build also change what this object's getters
                // return.
                return new UpbSetPackageVersionArgument(argument);
            } else {
                throw new LegacyException("Not all required values given to build "
                        + UpbSetPackageVersionArgument.class.getName());
            }
        }
    }

    @Data
    private static class Argument {
        private UpbUidArgument uidArgument;
        private PackageVersionStorage packageVersionStorage;

        public Argument() {
        }
    }
}
