/*
 * Describes an image bound for an external SPI flash chip on the device and transferred as a TFTP
 * file under the fixed name SPIFLASH1. Instances come only from the builder, whose build checks
 * that a flash config is set and that the base address falls on a sector start. eraseChip sends a
 * control command and then polls chip status, sharing the connection field with getStatus, so
 * getStatus works only after eraseChip or setConnection has set it. toByteArray packs flash
 * settings, address, length and pin setups into a 40-byte block.
 */
package quasalor.ldu2.legacy.upb.file;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;

import quasalor.ldu2.legacy.exception.LegacyException;
import quasalor.ldu2.legacy.upb.BindingStrategy;
import quasalor.ldu2.legacy.upb.UpbConnection;
import quasalor.ldu2.legacy.upb.UpbException;
import quasalor.ldu2.legacy.upb.file.config.ExternalSpiFlashConfig;
import quasalor.ldu2.legacy.upb.file.config.I2cEepromConfig;
import quasalor.ldu2.lfp.PackageFile;
import quasalor.ldu2.lfp.exception.PackageContentException;
import quasalor.ldu2.tftp.command.exception.TftpProtocolException;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Setter;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Setter
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class ExternalSpiFlashFile extends GenericTftpFile {

    private static final String EXT_FLASH_FILE_NAME_USED_BY_UPBFW = "SPIFLASH1";

    private static Logger logger = LoggerFactory.getLogger(ExternalSpiFlashFile.class);

    /**
     * Set by eraseChip or the generated setter and read by getStatus; it is null until one of them
     * runs.
     */
    private UpbConnection connection;
    /**
     * Holds the same object the builder filled, so builder setter calls after build still change
     * what getDescription and toByteArray read here.
     */
    private ExternalSpiFlashFileArguments arguments;

    /**
     * Only the builder calls this, after its checks have passed.
     */
    private ExternalSpiFlashFile(ExternalSpiFlashFileArguments arguments)
            throws LegacyException, TftpProtocolException, PackageContentException {
        super(arguments);
        this.arguments = arguments;
        logger.trace("ExternalSpiFlashFile object created:" + this);

    }

    public String getDescription() {
        return this.arguments.description;
    }

    public static ExternalSpiFlashFileBuilder newBuilder() {
        return new ExternalSpiFlashFileBuilder();
    }

    /**
     * configTftpFile runs before the connection is opened. Control command 0x31 is then sent, and
     * the status is polled once a second until the busy flag clears.
     */
    public void eraseChip() throws LegacyException {
        logger.debug("Erasing SPI flash chip. [{}]", getDestination().getInetAddress());
        final int MAX_TRIES = 120;
        int triesCnt = 0;
        try {
            configTftpFile();
            connection = new UpbConnection(this, sourceAddress, bindingStrategy);
            connection.ctrlSendAndReceive(0x31);

            // Polling stops as soon as the chip reads idle. Otherwise each busy read waits 1 s,
            // and the 120th wait throws, so the limit is about 120 s.
            while (getStatus().isBusy() && triesCnt < MAX_TRIES) {
                Thread.sleep(1000);
                if (++triesCnt == MAX_TRIES) {
                    throw new LegacyException(
                            "Spi Flash erase failed: chip seems busy 10 sec after the chip erase instruction is issued");
                }
            }
        } catch (UpbException e) {
            throw new LegacyException("Exception occurred during LDU1 protocol communication.", e);
        } catch (InterruptedException e) {
            // An interrupt ends the wait; the interrupt flag is restored and the erase counts as failed.
            logger.error("Interrupted while erasing SPI Flash chip", e);
            Thread.currentThread().interrupt();
            throw new LegacyException("Interrupted while erasing SPI Flash chip", e);
        }

    }

    /**
     * Sends control command 0x01 on the connection set by eraseChip and wraps the answer; with no
     * connection set, this throws NullPointerException.
     */
    private ExternalSpiFlashStatus getStatus() throws LegacyException {
        try {
            return new ExternalSpiFlashStatus(connection.ctrlSendAndReceive(0x01));
        } catch (UpbException e) {
            throw new LegacyException("Getting external SPI Flash status failed.", e);
        }
    }

    /**
     * Layout: byte 0 is the speed and byte 1 the log2 sector size. Bytes 2 and 3 hold bits 8 to 23
     * of the base address, and bytes 4 to 7 the file length, low byte first. Then come 8 bytes
     * each for the CSN, SCLK, MOSI and MISO pins at offsets 8, 16, 24 and 32.
     */
    public byte[] toByteArray() {
        byte[] config = new byte[40];
        config[0] = (byte) arguments.externalSpiFlashConfig.getSpeed();
        config[1] = (byte) arguments.externalSpiFlashConfig.getLog2SectorSize();
        // Bits 0 to 7 and above 23 of the base address are not stored. For 0x123400, byte 2 is
        // 0x34 and byte 3 is 0x12.
        config[2] = (byte) ((arguments.baseAddress & 0x00FF00) >> 8);
        config[3] = (byte) ((arguments.baseAddress & 0xFF0000) >> 16);
        // Example: length 0x00012345 gives 0x45, 0x23, 0x01, 0x00.
        config[4] = (byte) (arguments.fileLength & 0x000000FF);
        config[5] = (byte) ((arguments.fileLength & 0x0000FF00) >> 8);
        config[6] = (byte) ((arguments.fileLength & 0x00FF0000) >> 16);
        config[7] = (byte) ((arguments.fileLength & 0xFF000000) >> 24);

        // Each pin array must hold at least 8 bytes, or arraycopy throws
        // IndexOutOfBoundsException; extra bytes are ignored.
        System.arraycopy(arguments.externalSpiFlashConfig.getCsnPin().toByteArray(), 0,
                config, 8, 8);
        System.arraycopy(arguments.externalSpiFlashConfig.getSclkPin().toByteArray(), 0,
                config, 16, 8);
        System.arraycopy(arguments.externalSpiFlashConfig.getMosiPin().toByteArray(), 0,
                config, 24, 8);
        System.arraycopy(arguments.externalSpiFlashConfig.getMisoPin().toByteArray(), 0,
                config, 32, 8);
        return config;
    }

    /**
     * Adds the flash config and base address to the inherited TFTP file arguments, which supply
     * the other fields the builder sets.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    @ToString(callSuper = true)
    private static class ExternalSpiFlashFileArguments
            extends GenericTftpFile.GenericTftpFileArguments {

        private ExternalSpiFlashConfig externalSpiFlashConfig;
        private Integer baseAddress;

        public ExternalSpiFlashFileArguments() {
            super();
        }
    }

    /**
     * Collects arguments through chained setters; nothing is checked until build.
     */
    public static class ExternalSpiFlashFileBuilder {
        private final ExternalSpiFlashFileArguments arguments;

        private ExternalSpiFlashFileBuilder() {
            this.arguments = new ExternalSpiFlashFileArguments();
        }

        public ExternalSpiFlashFileBuilder setExternalSpiFlashConfig(
                ExternalSpiFlashConfig externalSpiFlashConfig) {
            arguments.externalSpiFlashConfig = externalSpiFlashConfig;
            return this;
        }

        public ExternalSpiFlashFileBuilder setDeviceIp(InetAddress deviceIp) {
            arguments.deviceIp = deviceIp;
            return this;
        }

        /**
         * Any value set here is replaced by SPIFLASH1 in build.
         */
        public ExternalSpiFlashFileBuilder setFileNameToUPBFW(String fileNameUsedByUPBFW) {
            arguments.fileNameUsedByUPBFW = fileNameUsedByUPBFW;
            return this;
        }

        public ExternalSpiFlashFileBuilder setBaseAddress(Integer baseAddress) {
            arguments.baseAddress = baseAddress;
            return this;
        }

        public ExternalSpiFlashFileBuilder setPackageFile(PackageFile packageFile) {
            arguments.packageFile = packageFile;
            return this;
        }

        public ExternalSpiFlashFileBuilder setFileNameInPackage(String fileNameInPackage) {
            arguments.fileNameInPackage = fileNameInPackage;
            return this;
        }

        public ExternalSpiFlashFileBuilder setInputStream(InputStream inputStream) {
            arguments.inputStream = inputStream;
            return this;
        }

        public ExternalSpiFlashFileBuilder setFileLength(Integer fileLength) {
            arguments.fileLength = fileLength;
            return this;
        }

        public ExternalSpiFlashFileBuilder setFvsBlockNumber(Integer fvsBlockNumber) {
            arguments.fvsBlockNumber = fvsBlockNumber;
            return this;
        }

        public ExternalSpiFlashFileBuilder setFvsEepromConfig(I2cEepromConfig fvsEepromConfig) {
            arguments.fvsEepromConfig = fvsEepromConfig;
            return this;
        }

        public ExternalSpiFlashFileBuilder setDescription(String description) {
            arguments.description = description;
            return this;
        }

        public ExternalSpiFlashFileBuilder setSourceAddress(InetAddress sourceAddress) {
            arguments.sourceAddress = sourceAddress;
            return this;
        }

        public ExternalSpiFlashFileBuilder setBindingStrategy(BindingStrategy bindingStrategy) {
            arguments.bindingStrategy = bindingStrategy;
            return this;
        }

        /**
         * Checks the config first, then that the base address is present and aligned. With a
         * 4096-byte sector, base 0x2000 passes (8192 % 4096 = 0), while 0x2100 fails.
         */
        public ExternalSpiFlashFile build()
                throws LegacyException, TftpProtocolException, PackageContentException, IOException {
            arguments.fileNameUsedByUPBFW = EXT_FLASH_FILE_NAME_USED_BY_UPBFW;

            if (arguments.externalSpiFlashConfig == null) {
                throw new LegacyException("ExternalSpiFlashConfig is a required attribute.");
            }
            if (arguments.baseAddress != null) {
                if ((arguments.baseAddress
                        % arguments.externalSpiFlashConfig.getSectorSize()) != 0) {
                    throw new LegacyException(
                            "ExternalSpiFlashFile creation failed: baseAddress must point to flash-sector start");
                }
                return new ExternalSpiFlashFile(arguments);
            } else {
                // The exception carries the whole argument set as the context value "arguments".
                LegacyException e = new LegacyException(
                        "Missing parameter: baseAddress (baseAddress == null)");
                e.addContextValue("arguments", arguments);
                throw e;
            }
        }
    }

}
