package quasalor.ldu2.legacy.upb.file.config;

import quasalor.ldu2.legacy.exception.LegacyException;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Config data of the device's external SPI flash.
 */
public class ExternalSpiFlashConfig {

    private static final Logger logger = LoggerFactory.getLogger(ExternalSpiFlashConfig.class);

    private final ExternalSpiFlashConfigArguments arguments;

    /**
     * Defines the flash speed.
     */
    private final int speed;

    /**
     * Defines the size of a flash sector in Bytes.
     */
    private int sectorSize = 0;

    /**
     * Defines the size of the memory in Bytes.
     */
    private int memSize = 0;

    /**
     * Defines the logarithm (based 2) of the sector size.
     */
    private final int log2SectorSize;

    /**
     * Default flash speed.
     */
    private static final int SPI_FLASH_DEFAULT_SPEED = 1;

    /**
     * Speed, sector size and memory size are copied from the flash type once, here. getFlashType
     * and the pin getters read the shared arguments object, so later changes to it are not
     * reflected in these three values.
     */
    private ExternalSpiFlashConfig(ExternalSpiFlashConfigArguments arguments) {
        this.arguments = arguments;
        speed = arguments.flashType.speed;
        sectorSize = arguments.flashType.sectorSize;
        memSize = arguments.flashType.memSize;
        // The cast truncates the quotient toward zero. For power-of-two sector sizes such as 4096
        // (2^12), the quotient lies at the exponent.
        log2SectorSize = (int)(Math.log(sectorSize) / Math.log(2));

        logger.trace("ExternalSpiFlashConfig object created:" + this);
    }

    public static ExternalSpiFlashConfigBuilder newBuilder() {
        return new ExternalSpiFlashConfigBuilder();
    }

    /**
     * Getter for CSN pin configuration.
     *
     * @return The CSN pin configuration.
     */
    public GpioConfig getCsnPin() {
        return arguments.csnPin;
    }

    /**
     * Getter for SCLK pin configuration.
     *
     * @return The SCLK pin configuration.
     */
    public GpioConfig getSclkPin() {
        return arguments.sclkPin;
    }

    /**
     * Getter for MOSI pin configuration.
     *
     * @return The MOSI pin configuration.
     */
    public GpioConfig getMosiPin() {
        return arguments.mosiPin;
    }

    /**
     * Getter for MISO pin configuration.
     *
     * @return The MISO pin configuration.
     */
    public GpioConfig getMisoPin() {
        return arguments.misoPin;
    }

    /**
     * Getter for flash type.
     * @return The flash type as enum constant.
     */
    public FlashType getFlashType() {
        return arguments.flashType;
    }

    /**
     * Getter for speed.
     * @return The speed of the SPI flash.
     */
    public int getSpeed() {
        return speed;
    }

    /**
     * Getter for sector size.
     * @return The size of a flash sector in Bytes.
     */
    public int getSectorSize() {
        return sectorSize;
    }

    /**
     * Getter for the logarithm (based 2) of the sector size.
     * @return The logarithm (based 2) of the sector size.
     */
    public int getLog2SectorSize() {
        return log2SectorSize;
    }

    /**
     * Getter for memory size.
     * @return The size of the flash's memory in Bytes.
     */
    public int getMemSize() {
        return memSize;
    }

    @Override
    public String toString() {
        return "ExternalSpiFlashConfig" + "(arguments=" + this.arguments + ", speed=" + this.getSpeed()
                + ", sectorSize=" + this.getSectorSize() + ", memSize=" + this.getMemSize() + ", log2SectorSize="
                + this.getLog2SectorSize() + ")";
    }

    /**
     * Constructor arguments are speed, sector size and memory size, both sizes in bytes. For
     * example, M25P128 has 262144-byte sectors in 16 MiB, and SST25VF020B has 4096-byte sectors in
     * 262144 bytes.
     */
    public enum FlashType {
        SST25VF020B(ExternalSpiFlashConfig.SPI_FLASH_DEFAULT_SPEED, 4 * 1024, 32 * 8 * 1024),
        M25P128(ExternalSpiFlashConfig.SPI_FLASH_DEFAULT_SPEED, 32 * 8 * 1024, 16 * 1024 * 1024),
        M25P20(ExternalSpiFlashConfig.SPI_FLASH_DEFAULT_SPEED, 8 * 8 * 1024, 32 * 8 * 1024),
        W25X20(ExternalSpiFlashConfig.SPI_FLASH_DEFAULT_SPEED, 8 * 8 * 1024, 32 * 8 * 1024),
        N25Q128(ExternalSpiFlashConfig.SPI_FLASH_DEFAULT_SPEED, 8 * 8 * 1024, 16 * 1024 * 1024),
        N25Q064(ExternalSpiFlashConfig.SPI_FLASH_DEFAULT_SPEED, 8 * 8 * 1024, 8 * 1024 * 1024),
        MT25QL128ABA(ExternalSpiFlashConfig.SPI_FLASH_DEFAULT_SPEED, 8 * 8 * 1024, 16 * 1024 * 1024);

        private final int speed;
        private final int sectorSize;
        private final int memSize;

        FlashType(int speed, int sectorSize, int memSize) {
            this.speed = speed;
            this.sectorSize = sectorSize;
            this.memSize = memSize;
        }
    }

    public static class ExternalSpiFlashConfigBuilder {

        /**
         * build() hands this same arguments object to the config rather than a copy. Calling a
         * setter after build() therefore also changes the pins and flash type the built config
         * returns.
         */
        private final ExternalSpiFlashConfigArguments arguments;

        private ExternalSpiFlashConfigBuilder() {
            this.arguments = new ExternalSpiFlashConfigArguments();
        }

        public ExternalSpiFlashConfigBuilder setCsnPin(GpioConfig csnPin) {
            arguments.csnPin = csnPin;
            return this;
        }

        public ExternalSpiFlashConfigBuilder setSclkPin(GpioConfig sclkPin) {
            arguments.sclkPin = sclkPin;
            return this;
        }

        public ExternalSpiFlashConfigBuilder setMosiPin(GpioConfig mosiPin) {
            arguments.mosiPin = mosiPin;
            return this;
        }

        public ExternalSpiFlashConfigBuilder setMisoPin(GpioConfig misoPin) {
            arguments.misoPin = misoPin;
            return this;
        }

        public ExternalSpiFlashConfigBuilder setFlashType(FlashType flashType) {
            arguments.flashType = flashType;
            return this;
        }

        public ExternalSpiFlashConfig build() throws LegacyException {
            // All four pins and the flash type are required. The exception carries the collected
            // arguments as context.
            if (arguments.csnPin == null
                    || arguments.sclkPin == null
                    || arguments.mosiPin == null
                    || arguments.misoPin == null
                    || arguments.flashType == null) {

                LegacyException legacyException = new LegacyException("Not all required values given to build "
                        + ExternalSpiFlashConfig.class.getSimpleName());
                legacyException.addContextValue("arguments", arguments);
                throw legacyException;
            }

            return new ExternalSpiFlashConfig(this.arguments);
        }
    }

    /**
     * Holds the values collected by {@link ExternalSpiFlashConfigBuilder} to create the configuration object.
     */
    @Data
    private static class ExternalSpiFlashConfigArguments {
        private GpioConfig csnPin;
        private GpioConfig sclkPin;
        private GpioConfig mosiPin;
        private GpioConfig misoPin;
        private FlashType flashType;
    }
}
