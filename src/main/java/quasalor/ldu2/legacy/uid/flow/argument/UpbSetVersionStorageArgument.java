/*
 * Carries the inputs for a version storage write: the device UID argument, a firmware version
 * storage and a package version storage. A private Builder collects them. build requires only the
 * UID argument and the firmware storage and throws LegacyException when either is null. The
 * package storage may be left unset, so its getter can return null.
 */
package quasalor.ldu2.legacy.uid.flow.argument;

import quasalor.ldu2.legacy.exception.LegacyException;
import quasalor.ldu2.legacy.uid.FirmwareVersionStorage;
import quasalor.ldu2.legacy.uid.PackageVersionStorage;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EqualsAndHashCode
@ToString
public class UpbSetVersionStorageArgument {

    private static final Logger logger = LoggerFactory.getLogger(UpbSetVersionStorageArgument.class);

    private final Argument argument;

    private UpbSetVersionStorageArgument(Argument argument) {
        logger.trace("In " + UpbSetVersionStorageArgument.class.getSimpleName() + " private constructor. Argument: {}", argument);

        this.argument = argument;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public UpbUidArgument getUidArgument() {
        return this.argument.uidArgument;
    }

    public FirmwareVersionStorage getFirmwareVersionStorage() {
        return this.argument.firmwareVersionStorage;
    }

    /**
     * Can return null, because build never checks this field.
     */
    public PackageVersionStorage getPackageVersionStorage() {
        return this.argument.packageVersionStorage;
    }

    public static class Builder {
        private final Argument argument;

        private Builder() {
            // All three holder fields start as null.
            this.argument = new Argument();
        }

        public Builder setUidArgument(UpbUidArgument uidArgument) {
            this.argument.uidArgument = uidArgument;
            return this;
        }

        public Builder setFirmwareVersionStorage(FirmwareVersionStorage firmwareVersionStorage) {
            this.argument.firmwareVersionStorage = firmwareVersionStorage;
            return this;
        }

        public Builder setPackageVersionStorage(PackageVersionStorage packageVersionStorage) {
            this.argument.packageVersionStorage = packageVersionStorage;
            return this;
        }

        public UpbSetVersionStorageArgument build() throws LegacyException {
            logger.trace("Building " + UpbSetVersionStorageArgument.class.getSimpleName() + " object...");

            // The package version storage is not part of this check, so a builder that never sets
            // it still builds.
            if (null != argument.uidArgument &&
                    null != argument.firmwareVersionStorage) {

                // The builder's holder is shared with the new object, not copied. Later setter
                // calls on this builder are visible through its getters.
                return new UpbSetVersionStorageArgument(argument);
            } else {
                throw new LegacyException("Not all required values given to build "
                        + UpbSetVersionStorageArgument.class.getName());
            }
        }
    }

    @Data
    private static class Argument {
        private UpbUidArgument uidArgument;
        private FirmwareVersionStorage firmwareVersionStorage;
        private PackageVersionStorage packageVersionStorage;

        public Argument() {
        }
    }
}
