/*
 * Reads and writes four flag bits of a 512-byte UID block: bit 7 of byte 0xfe, and bits 0, 1 and 2
 * of byte 0xff. The Builder collects flags from setters or from a parsed block, build() snapshots
 * them into a SystemInformation, and setInByteArray writes them back into a caller's block. Both
 * parseFromByteArray and setInByteArray first validate the block with checkByteArray.
 */
package quasalor.ldu2.legacy.uid;

import quasalor.ldu2.legacy.exception.LegacyException;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EqualsAndHashCode
@ToString
public class SystemInformation {

    private static final Logger logger = LoggerFactory.getLogger(SystemInformation.class);

    private final SystemInformationArgument systemInformationArgument;

    private SystemInformation(SystemInformationArgument systemInformationArgument) {
        logger.trace("In {} private constructor. Argument: \n\t{}",
                this.getClass().getSimpleName(), systemInformationArgument);
        this.systemInformationArgument = systemInformationArgument;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * A wrong length raises the unchecked IllegalArgumentException, whereas a bad header raises
     * LegacyException.
     */
    private static void checkByteArray(byte[] buffer) throws LegacyException {
        if (512 != buffer.length) {
            throw new IllegalArgumentException("Invalid buffer size.");
        } else {
            // The header must be the bytes 'U', 'I', 'D' followed by a value from 0x10 to 0x20
            // inclusive; because Java bytes are signed, any fourth byte of 0x80 or above is
            // negative and fails the lower bound.
            if ('U' != buffer[0] || 'I' != buffer[1] || 'D' != buffer[2] || buffer[3] < 0x10 || 0x20 < buffer[3]) {
                throw new LegacyException(String.format("Invalid UID: ([0]: %c, [1]: %c, [2]: %c, [3]: 0x%02X)",
                        (char) buffer[0], (char) buffer[1], (char) buffer[2], buffer[3] & 0xff));
            }
        }
    }

    public boolean getRestoreIpFromUid() {
        return systemInformationArgument.restoreIpFromUid;
    }

    public boolean getFactoryDefaults() {
        return systemInformationArgument.factoryDefaults;
    }

    public boolean getBootCompleted() {
        return systemInformationArgument.bootCompleted;
    }

    public boolean getDeepErase() {
        return systemInformationArgument.deepErase;
    }

    /**
     * Changes the caller's buffer in place and keeps every other bit; validation runs first so a
     * rejected buffer is left untouched.
     */
    public void setInByteArray(byte[] buffer) throws LegacyException {
        checkByteArray(buffer);

        buffer[0xfe] = (byte)((buffer[0xfe] & 0x7f) |
                (true == systemInformationArgument.restoreIpFromUid ? 0x80 : 0x00));
        buffer[0xff] = (byte)((buffer[0xff] & 0xfe) |
                (true == systemInformationArgument.factoryDefaults ? 0x01 : 0x00));
        buffer[0xff] &= 0xfd; //bootcompleted is always false, can't change to true
        // Example: with byte 0xff at 0x07, factoryDefaults false and deepErase true, the steps
        // give 0x06, then 0x04, then 0x00 | 0x04 = 0x04.
        buffer[0xff] = (byte)(buffer[0xff] & 0xfb |
                (true == systemInformationArgument.deepErase ? 0x04 : 0x00));
    }

    @Data
    private static class SystemInformationArgument {

        private boolean restoreIpFromUid;
        private boolean factoryDefaults;
        private boolean bootCompleted;
        private boolean deepErase;
    }

    public static class Builder {

        /**
         * bootCompleted has no setter here; only parseFromByteArray can set it.
         */
        private final SystemInformationArgument sysInfo = new SystemInformationArgument();

        private Builder() {}

        public Builder setRestoreIpFromUid(boolean restoreIpFromUid) {
            sysInfo.restoreIpFromUid = restoreIpFromUid;
            return this;
        }

        public Builder setFactoryDefaults(boolean factoryDefaults) {
            sysInfo.factoryDefaults = factoryDefaults;
            return this;
        }

        public Builder setDeepErase(boolean deepErase) {
            sysInfo.deepErase = deepErase;
            return this;
        }

        /**
         * Decodes the same four bits that setInByteArray writes, each flag being true when its bit
         * is 1.
         */
        public Builder parseFromByteArray(byte[] buffer) throws LegacyException {
            checkByteArray(buffer);

            sysInfo.restoreIpFromUid = 0x80 == (buffer[0xfe] & 0x80);
            sysInfo.factoryDefaults = 0x01 == (buffer[0xff] & 0x01);
            sysInfo.bootCompleted = 0x02 == (buffer[0xff] & 0x02);
            sysInfo.deepErase = 0x04 == (buffer[0xff] & 0x04);

            return this;
        }

        /**
         * Each build() takes a copy of this builder's sysInfo, so later setter calls do not change
         * instances already built.
         */
        public SystemInformation build() {
            logger.trace("Building {} object...", SystemInformation.class.getSimpleName());
            SystemInformationArgument copy = new SystemInformationArgument();
            copy.restoreIpFromUid = sysInfo.restoreIpFromUid;
            copy.factoryDefaults = sysInfo.factoryDefaults;
            copy.bootCompleted = sysInfo.bootCompleted;
            copy.deepErase = sysInfo.deepErase;
            return new SystemInformation(copy);
        }
    }
}
