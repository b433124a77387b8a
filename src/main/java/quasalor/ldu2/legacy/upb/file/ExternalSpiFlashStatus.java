package quasalor.ldu2.legacy.upb.file;

import quasalor.ldu2.logger.ToStringBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helps to analyze the content of the requested EXTERNALSPIFLASH_STATUS
 * message.
 */
public class ExternalSpiFlashStatus {
    private static Logger logger = LoggerFactory.getLogger(ExternalSpiFlashStatus.class);

    /**
     * Flash status register busy bit
     */
    private static final int FLASH_STATUSREG_BUSY = 0x01;

    /**
     * Flash status register write enabled bit
     */
    private static final int FLASH_STATUSREG_WEL = 0x02;

    /**
     * Flash status register BP2 bit
     */
    private static final int FLASH_STATUSREG_BP2 = 0x10;

    /**
     * Flash status register BP1 bit
     */
    private static final int FLASH_STATUSREG_BP1 = 0x08;

    /**
     * Flash status register BP0 bit
     */
    private static final int FLASH_STATUSREG_BP0 = 0x04;

    /**
     * Flash status register TB bit
     */
    private static final int FLASH_STATUSREG_TB = 0x20;

    /**
     * Flash status register SRP bit
     */
    private static final int FLASH_STATUSREG_SRP = 0x80;

    /*
     * The first 16 bytes of the message are irrelevant from the status point of view.
     */
    protected static final int OFFSET_COMPONENTSTATUS = 16;

    private byte[] status;

    /**
     * Constructor, initializing from the received status message
     * 
     * @param message
     *            message of type ExternalSpiFlashStatus as received in the status response
     */
    public ExternalSpiFlashStatus(byte[] message) {
        // Copied so later changes to the caller's array cannot alter the values the getters read.
        status = message.clone();

        // The string is built even when trace is off, so a message shorter than 24 bytes throws
        // here.
        logger.trace("ExternalSpiFlashStatus object created:" + toString());
    }

    /**
     * Bytes 16 to 19, lowest first: 00 10 00 00 gives 4096. A top byte of 0x80 or more gives a
     * negative int.
     */
    public int getFileSize() {
        // file size, little-endian
        return (status[OFFSET_COMPONENTSTATUS + 0] & 0xFF) | ((status[OFFSET_COMPONENTSTATUS + 1] & 0xFF) << 8)
                | ((status[OFFSET_COMPONENTSTATUS + 2] & 0xFF) << 16) | ((status[OFFSET_COMPONENTSTATUS + 3] & 0xFF) << 24);
    }

    public int getMemoryID() {
        return status[OFFSET_COMPONENTSTATUS + 4] & 0xFF;
    }

    public int getMemoryType() {
        return status[OFFSET_COMPONENTSTATUS + 5] & 0xFF;
    }

    public int getMemoryCapacity() {
        return status[OFFSET_COMPONENTSTATUS + 6] & 0xFF;
    }

    /**
     * Only bit 0 of byte 23 is checked; the other status register bits are ignored.
     */
    public boolean isBusy() {
        return (status[OFFSET_COMPONENTSTATUS + 7] & FLASH_STATUSREG_BUSY) == FLASH_STATUSREG_BUSY;
    }

    @Override
    public String toString() {
        ToStringBuilder toStringBuilder = new ToStringBuilder(this);

        /*
         * The memory identification and the flash status register values
         */
        toStringBuilder.append("MEMID", status[OFFSET_COMPONENTSTATUS + 4] & 0xFF);
        toStringBuilder.append("MEMTYPE", status[OFFSET_COMPONENTSTATUS + 5] & 0xFF);
        toStringBuilder.append("MEMCAP", status[OFFSET_COMPONENTSTATUS + 6] & 0xFF);
        toStringBuilder.append("STATUS", status[OFFSET_COMPONENTSTATUS + 7] & 0xFF);

        return toStringBuilder.toString();
    }
}
