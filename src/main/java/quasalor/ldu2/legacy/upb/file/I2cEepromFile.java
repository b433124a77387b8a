/*
 * Describes an I2C EEPROM region as a TFTP file and turns its settings into a fixed 24-byte
 * configuration block. Callers fill an I2cEepromFileBuilder. Its build checks the EEPROM config
 * and region size, derives the memory size and the device-side file name, and hands a
 * field-by-field copy of the collected arguments to the private constructor. toByteArray later
 * reads that copy to lay out the address, timing, page length, memory size with an address-length
 * flag, and the two pin descriptors.
 */
package quasalor.ldu2.legacy.upb.file;

import java.io.InputStream;
import java.net.InetAddress;

import quasalor.ldu2.legacy.exception.LegacyException;
import quasalor.ldu2.legacy.upb.BindingStrategy;
import quasalor.ldu2.legacy.upb.file.config.I2cEepromConfig;
import quasalor.ldu2.lfp.PackageFile;
import quasalor.ldu2.lfp.exception.PackageContentException;
import quasalor.ldu2.tftp.command.exception.TftpProtocolException;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

/**
 * The upb-type file which contains information about an I2C EEPROM
 */
@Slf4j
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class I2cEepromFile extends GenericTftpFile {

    private I2cEepromFileArguments arguments;

    /**
     * Private, so outside code gets instances only through the builder, after it has checked the
     * config and region size and filled memSize.
     */
    private I2cEepromFile(I2cEepromFileArguments arguments) throws LegacyException, TftpProtocolException, PackageContentException {
        super(arguments);
        this.arguments = arguments;
    }

    public static I2cEepromFileBuilder newBuilder() {
        return new I2cEepromFileBuilder();
    }

    @Override
    public byte[] toByteArray() {
        // Bytes 0 to 3 hold single-byte settings, 4 to 11 the SCL descriptor, 12 to 19 the SDA
        // descriptor, and 20 to 23 zero. Each (byte) cast keeps only the low 8 bits, so 0x150 is
        // stored as 0x50. Byte 3 ORs 0x80 into memSize when the address length is 2: a memSize of
        // 6 gives 0x86, and 0x06 otherwise.
        byte[] config = new byte[24];
        config[0] = (byte)arguments.i2cEepromConfig.getI2cAddress();
        config[1] = (byte)arguments.i2cEepromConfig.getWaitPeriodBetweenWrites();
        config[2] = (byte)arguments.i2cEepromConfig.getPageLength();
        // the top bit flags a two-byte address length
        config[3] = (byte) (arguments.memSize | (arguments.i2cEepromConfig.getAddressLength() == 2 ? 0x80 : 0x00));

        // Takes exactly 8 bytes from each pin's array; System.arraycopy throws
        // IndexOutOfBoundsException if an array is shorter, and bytes past the eighth are dropped.
        System.arraycopy(arguments.i2cEepromConfig.getScl().toByteArray(),0, config,4, 8 );   // 12
        System.arraycopy(arguments.i2cEepromConfig.getSda().toByteArray(),0, config,12, 8);   // 20
        config[20] = (byte) 0x00; // 21
        config[21] = (byte) 0x00; // 22
        config[22] = (byte) 0x00; // 23
        config[23] = (byte) 0x00; // 24

        return config;
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    @ToString(callSuper = true)
    private static class I2cEepromFileArguments extends GenericTftpFileArguments {
        private I2cEepromConfig i2cEepromConfig;
        private Integer fileNumber;
        private I2cEepromConfig.RegionSize regionSize;
        /**
         * Derived in build from regionSize.getSize(); the builder has no setter for it.
         */
        private Integer memSize;
    }

    /**
     * Swaps the arguments read by toByteArray without running the superclass constructor again, so
     * anything that constructor took from the earlier arguments stays as it was.
     */
    public void setArguments(I2cEepromFileArguments arguments) {
        this.arguments = arguments;
    }

    /**
     * Every build() hands over a copy of the arguments object. Two files built from one builder
     * do not share it, and later setter calls change neither.
     */
    public static class I2cEepromFileBuilder {
        private final I2cEepromFileArguments arguments;


        private I2cEepromFileBuilder() {
            this.arguments = new I2cEepromFileArguments();
        }

        public I2cEepromFileBuilder setDeviceIp(InetAddress deviceIp){
            arguments.deviceIp = deviceIp;
            return this;
        }

        public I2cEepromFileBuilder setI2cEepromConfig(I2cEepromConfig i2cEepromConfig){
            this.arguments.i2cEepromConfig = i2cEepromConfig;
            return this;
        }

        public I2cEepromFileBuilder setFileNumber(Integer fileNumber){
            this.arguments.fileNumber = fileNumber;
            return this;
        }

        public I2cEepromFileBuilder setRegionSize(I2cEepromConfig.RegionSize regionSize){
            this.arguments.regionSize = regionSize;
            return this;
        }

        public I2cEepromFileBuilder setPackageFile(PackageFile packageFile) {
            arguments.packageFile = packageFile;
            return this;
        }

        public I2cEepromFileBuilder setFileNameInPackage(String fileNameInPackage) {
            arguments.fileNameInPackage = fileNameInPackage;
            return this;
        }

        public I2cEepromFileBuilder setFvsBlockNumber(Integer fvsBlockNumber) {
            arguments.fvsBlockNumber = fvsBlockNumber;
            return this;
        }

        public I2cEepromFileBuilder setFvsEepromConfig(I2cEepromConfig fvsEepromConfig) {
            arguments.fvsEepromConfig = fvsEepromConfig;
            return this;
        }

        public I2cEepromFileBuilder setDescription(String description) {
            arguments.description = description;
            return this;
        }

        public I2cEepromFileBuilder setInputStream(InputStream inputStream) {
            arguments.inputStream = inputStream;
            return this;
        }

        public I2cEepromFileBuilder setSourceAddress(InetAddress sourceAddress) {
            arguments.sourceAddress = sourceAddress;
            return this;
        }

        public I2cEepromFileBuilder setBindingStrategy(BindingStrategy bindingStrategy) {
            arguments.bindingStrategy = bindingStrategy;
            return this;
        }

        /**
         * The checks run before anything is derived, so a failed build leaves memSize and the file
         * name untouched. Both are written into the builder's own arguments before copyArguments,
         * which is how the copy carries them. A fileNumber of 3 gives I2CEEPROM3; fileNumber is
         * not checked, and null gives I2CEEPROMnull.
         */
        public I2cEepromFile build() throws LegacyException, TftpProtocolException, PackageContentException {
            if (this.arguments.i2cEepromConfig == null) throw new LegacyException("Missing i2cEepromConfig parameter. (i2cEepromConfig == null)");
            if (this.arguments.regionSize == null) throw new LegacyException("Missing regionSize parameter. (regionSize == null)");
            this.arguments.memSize = this.arguments.regionSize.getSize();
            this.arguments.fileNameUsedByUPBFW = "I2CEEPROM" + this.arguments.fileNumber;
            return new I2cEepromFile(copyArguments());
        }

        /**
         * References such as the config, package file and input stream are shared with the
         * builder, while later setter calls change only the builder's object. A field added to the
         * arguments classes must be added here, or built files see it as null.
         */
        private I2cEepromFileArguments copyArguments() {
            I2cEepromFileArguments copy = new I2cEepromFileArguments();
            copy.deviceIp = arguments.deviceIp;
            copy.packageFile = arguments.packageFile;
            copy.fileNameInPackage = arguments.fileNameInPackage;
            copy.fvsBlockNumber = arguments.fvsBlockNumber;
            copy.fvsEepromConfig = arguments.fvsEepromConfig;
            copy.description = arguments.description;
            copy.inputStream = arguments.inputStream;
            copy.sourceAddress = arguments.sourceAddress;
            copy.bindingStrategy = arguments.bindingStrategy;
            copy.fileNameUsedByUPBFW = arguments.fileNameUsedByUPBFW;
            copy.i2cEepromConfig = arguments.i2cEepromConfig;
            copy.fileNumber = arguments.fileNumber;
            copy.regionSize = arguments.regionSize;
            copy.memSize = arguments.memSize;
            return copy;
        }
    }
}
