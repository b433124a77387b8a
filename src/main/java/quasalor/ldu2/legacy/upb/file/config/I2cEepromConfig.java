/*
 * Describes an EEPROM reached over I2C: the SCL and SDA pin setups as GpioConfig objects, a device
 * address with bit 0 cleared, and an EepromType. The EepromType supplies the address length, page
 * length, write wait and size code. I2cEepromConfigBuilder collects these into an
 * I2cEepromConfigArguments holder. build checks that all four are present and then wraps that same
 * holder, so each getter reads the holder directly. RegionSize uses the same power-of-two size
 * code as EepromType's memSize.
 */
package quasalor.ldu2.legacy.upb.file.config;

import java.util.Arrays;

import quasalor.ldu2.legacy.exception.LegacyException;
import quasalor.ldu2.logger.ReflectionToStringBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class I2cEepromConfig {

    @SuppressWarnings("FieldCanBeLocal")
    private static final Logger logger = LoggerFactory.getLogger(I2cEepromConfig.class);

    /**
     * Shared with the builder, as in GpioConfig, so builder setters called after build show
     * through the getters.
     */
    private final I2cEepromConfigArguments arguments;

    private I2cEepromConfig(I2cEepromConfigArguments arguments) {
        this.arguments = arguments;
    }

    public static I2cEepromConfigBuilder newBuilder() {
        return new I2cEepromConfigBuilder();
    }

    /**
     * Unboxes the stored Integer, which build guarantees is non-null.
     */
    public int getI2cAddress() {
        return arguments.i2cAddress;
    }

    public int getPageLength() {
        return arguments.eepromType.pageLength;
    }

    /**
     * Size code n gives 2^(n+7) bytes. For example, 24LC2K (0x1) gives 256, 24LC32K (0x5) gives
     * 4096, 24LC256K (0x8) gives 32768 and 24LC512K (0x9) gives 65536.
     */
    public int getLength() {
        return 1 << (arguments.eepromType.memSize + 7);
    }

    public int getWaitPeriodBetweenWrites() {
        return arguments.eepromType.waitPeriodBetweenWrites;
    }

    public GpioConfig getScl() {
        return arguments.scl;
    }

    public GpioConfig getSda() {
        return arguments.sda;
    }

    public int getAddressLength() {
        return arguments.eepromType.addressLength;
    }

    @Override
    public String toString() {
        return "I2cEepromConfig(arguments=" + this.arguments + ")";
    }

    /**
     * The first four constructor arguments are addressLength, pageLength, waitPeriodBetweenWrites
     * and memSize, in that order; memSize is the size code that getLength reads.
     */
    public enum EepromType {
        EEPROM_24LC2K(1, 16, 4, 0x1, 0x0),
        EEPROM_24LC32K(2, 32, 8, 0x5, 0x0),
        EEPROM_24LC128K(2, 64, 8, 0x7, 0x0),
        EEPROM_24LC256K(2, 64, 8, 0x8, 0x0),
        EEPROM_24LC512K(2, 128, 16, 0x9, 0x0);

        private final int addressLength;
        private final int pageLength;
        private final int waitPeriodBetweenWrites;
        private final int memSize;

        EepromType(int addressLength, int pageLength, int waitPeriodBetweenWrites, int memSize, int baseAddress) {
            this.addressLength = addressLength;
            this.pageLength = pageLength;
            this.waitPeriodBetweenWrites = waitPeriodBetweenWrites;
            this.memSize = memSize;
        }

        @Override
        public String toString() {
            return "I2cEepromConfig.EepromType." + name() +
                    "(addressLength=" + this.addressLength +
                    ", pageLength=" + this.pageLength +
                    ", waitPeriodBetweenWrites=" + this.waitPeriodBetweenWrites +
                    ", memSize=" + this.memSize + ')';
        }
    }

    /**
     * Codes 0 to 6 map to 128 through 8192 bytes by the same 1 << (code + 7) rule as getLength.
     */
    public enum RegionSize {
        REGION_128(0),
        REGION_256(1),
        REGION_512(2),
        REGION_1024(3),
        REGION_2048(4),
        REGION_4096(5),
        REGION_8192(6);

        private final int size;

        RegionSize(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }

        public int getSizeInBytes() {
            // Only the low four bits of the code are used; for example, REGION_1024 has code 3,
            // giving 1 << 10 = 1024.
            return 1 << ((size & 0xF) + 7);
        }
    }

    public static class I2cEepromConfigBuilder {
        private final I2cEepromConfigArguments arguments;

        private I2cEepromConfigBuilder() {
            this.arguments = new I2cEepromConfigArguments();
        }

        public I2cEepromConfigBuilder setScl(final GpioConfig scl) {
            this.arguments.scl = scl;
            return this;
        }

        public I2cEepromConfigBuilder setSda(final GpioConfig sda) {
            this.arguments.sda = sda;
            return this;
        }

        public I2cEepromConfigBuilder setI2cAddress(final Integer i2cAddress) {
            // Keeps bits 1 to 7 only, so 0xA1 becomes 0xA0 and 0x1A3 becomes 0xA2. A null argument
            // throws NullPointerException when it is unboxed for the mask.
            this.arguments.i2cAddress = i2cAddress & 0xFE;
            return this;
        }

        public I2cEepromConfigBuilder setEepromType(final EepromType eepromType) {
            this.arguments.eepromType = eepromType;
            return this;
        }

        /**
         * All four fields must be set; scl and sda are taken as given, with no check of their
         * modes or ports. On failure it throws LegacyException with the holder under
         * "I2cEepromConfig.arguments".
         */
        public I2cEepromConfig build() throws LegacyException {
            if (arguments.scl != null &&
                    arguments.sda != null &&
                    arguments.i2cAddress != null &&
                    arguments.eepromType != null) {
                return new I2cEepromConfig(this.arguments);
            }

            LegacyException ex = new LegacyException("Not all required values were given to build " + I2cEepromConfig.class.getSimpleName());
            ex.addContextValue("I2cEepromConfig.arguments", this.arguments);
            throw ex;
        }
    }

    /**
     * Fields start null, so build's null checks catch any setter that was never called.
     */
    private static class I2cEepromConfigArguments {
        private GpioConfig scl;
        private GpioConfig sda;
        private Integer i2cAddress;
        private EepromType eepromType;

        @Override
        public String toString() {
            // Writes i2cAddress in hex via Integer.toHexString; for example, 160 prints as 0xa0.
            return new ReflectionToStringBuilder(this, I2cEepromConfigArguments.class, Arrays.asList("i2cAddress"))
                    .append("i2cAddress", "0x" + Integer.toHexString(this.i2cAddress))
                    .toString();
        }

        @java.lang.SuppressWarnings("all")
        public I2cEepromConfigArguments() {
        }

        @java.lang.SuppressWarnings("all")
        public GpioConfig getScl() {
            return this.scl;
        }

        @java.lang.SuppressWarnings("all")
        public GpioConfig getSda() {
            return this.sda;
        }

        @java.lang.SuppressWarnings("all")
        public Integer getI2cAddress() {
            return this.i2cAddress;
        }

        @java.lang.SuppressWarnings("all")
        public EepromType getEepromType() {
            return this.eepromType;
        }

        @java.lang.SuppressWarnings("all")
        public void setScl(final GpioConfig scl) {
            this.scl = scl;
        }

        @java.lang.SuppressWarnings("all")
        public void setSda(final GpioConfig sda) {
            this.sda = sda;
        }

        @java.lang.SuppressWarnings("all")
        public void setI2cAddress(final Integer i2cAddress) {
            this.i2cAddress = i2cAddress;
        }

        @java.lang.SuppressWarnings("all")
        public void setEepromType(final EepromType eepromType) {
            this.eepromType = eepromType;
        }

        /**
         * Compares the four fields, treating two nulls as equal. GpioConfig does not override
         * equals, so scl and sda match only when they are the very same instances.
         */
        @java.lang.Override
        @java.lang.SuppressWarnings("all")
        public boolean equals(final java.lang.Object o) {
            if (o == this) return true;
            if (!(o instanceof I2cEepromConfigArguments)) return false;
            final I2cEepromConfigArguments other = (I2cEepromConfigArguments) o;
            if (!other.canEqual((java.lang.Object) this)) return false;
            final java.lang.Object this$scl = this.getScl();
            final java.lang.Object other$scl = other.getScl();
            if (this$scl == null ? other$scl != null : !this$scl.equals(other$scl)) return false;
            final java.lang.Object this$sda = this.getSda();
            final java.lang.Object other$sda = other.getSda();
            if (this$sda == null ? other$sda != null : !this$sda.equals(other$sda)) return false;
            final java.lang.Object this$i2cAddress = this.getI2cAddress();
            final java.lang.Object other$i2cAddress = other.getI2cAddress();
            if (this$i2cAddress == null ? other$i2cAddress != null : !this$i2cAddress.equals(other$i2cAddress))
                return false;
            final java.lang.Object this$eepromType = this.getEepromType();
            final java.lang.Object other$eepromType = other.getEepromType();
            if (this$eepromType == null ? other$eepromType != null : !this$eepromType.equals(other$eepromType))
                return false;
            return true;
        }

        @java.lang.SuppressWarnings("all")
        protected boolean canEqual(final java.lang.Object other) {
            return other instanceof I2cEepromConfigArguments;
        }

        /**
         * Combines the same four fields with prime 59 and 43 for null; scl and sda contribute
         * GpioConfig's identity hash.
         */
        @java.lang.Override
        @java.lang.SuppressWarnings("all")
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final java.lang.Object $scl = this.getScl();
            result = result * PRIME + ($scl == null ? 43 : $scl.hashCode());
            final java.lang.Object $sda = this.getSda();
            result = result * PRIME + ($sda == null ? 43 : $sda.hashCode());
            final java.lang.Object $i2cAddress = this.getI2cAddress();
            result = result * PRIME + ($i2cAddress == null ? 43 : $i2cAddress.hashCode());
            final java.lang.Object $eepromType = this.getEepromType();
            result = result * PRIME + ($eepromType == null ? 43 : $eepromType.hashCode());
            return result;
        }
    }

}
