/*
 * Drives a device's boot control file, BOOTCTRL0, through control exchanges: resetting the
 * bootloader and waiting until it is idle, starting the application, and reading the file table.
 * Each public operation opens its own UpbConnection from the inherited source address and binding
 * strategy, so calls need no set order and share no connection. Any UpbException is rethrown
 * wrapped in a LegacyException. FileTable decodes the raw table answer into fixed-size records
 * with access flags and names.
 */
package quasalor.ldu2.legacy.upb.file;

import java.net.InetAddress;

import quasalor.ldu2.legacy.exception.LegacyException;
import quasalor.ldu2.legacy.upb.BindingStrategy;
import quasalor.ldu2.legacy.upb.UpbConnection;
import quasalor.ldu2.legacy.upb.UpbException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BootCtrl extends GenericFile {
    private final static Logger logger = LoggerFactory.getLogger(BootCtrl.class);
    
    private static final int CC_BOOTCONTROL_GETFILETABLE = 0x30;
    private static final int CC_BOOTCONTROL_RUNAPPLICATION = 0x41;
    
    /**
     * Bit masks tested against byte 17 of the status answer in resetBootloader.
     */
    public static final int BOOTLOADER_BUSY = 0x10;
    public static final int BOOTLOADER_EXTENSION_ERROR = 0x20;
    
    private final int MAX_TRIES = 15;

    /**
     * @see GenericFile
     */
    public BootCtrl(InetAddress ipAddress) {
        super(ipAddress, "BOOTCTRL0");
        logger.trace("Bootctrl object created:" + this);
    }

    public BootCtrl(InetAddress ipAddress, InetAddress interfaceAddressToBindTo, BindingStrategy bindingStrategy) {
        super(ipAddress, "BOOTCTRL0", interfaceAddressToBindTo, bindingStrategy);
        logger.trace("Bootctrl object created:" + this);        
    }
    
    /**
     * Sends control command 2, then polls with command 1 until the busy bit in status byte 17
     * clears. The extension-error bit is checked first, so it fails the call even when the busy
     * bit is already clear.
     */
    public void resetBootloader() throws LegacyException {
        logger.debug("Resetting bootloader. [{}]", getDestination().getInetAddress());
        try {
            final UpbConnection connection = new UpbConnection(this, sourceAddress, bindingStrategy);
            connection.ctrlSendAndReceive(2);

            // The counter is bumped before the limit check, so the 15th pass throws before
            // polling. That allows at most 14 status reads, each followed by a 1 s pause while
            // busy.
            int triesCnt = 0;
            byte[] status;
            while (triesCnt < MAX_TRIES) {
                triesCnt++;
                if (triesCnt == MAX_TRIES) {
                    throw new LegacyException("Bootloader reset failed: bootloader seems busy "+MAX_TRIES+" sec after the reset instruction is issued");
                }
    
                status = connection.ctrlSendAndReceive(1);
                // The answer must have at least 18 bytes, or indexing byte 17 throws
                // ArrayIndexOutOfBoundsException, which is not wrapped.
                if ((status[17] & BOOTLOADER_EXTENSION_ERROR) == BOOTLOADER_EXTENSION_ERROR) {
                    throw new LegacyException("Bootloader status indicates there's bootloader extension error.");
                }
                if ( (status[17] & BOOTLOADER_BUSY) == 0 ) return;
    
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                     logger.error("Interrupted exception occurred, while waiting for bootloader idle state.", e);
                }
            }
        } catch (UpbException e) {
            throw new LegacyException("UpbException occurred when trying to reset the bootloader", e);
        }
    }
    

    /**
     * Sends the run command without waiting for an answer, then blocks for 10 s. An interrupt
     * during that pause is logged and the method returns normally.
     */
    public void runApplication() throws LegacyException {
        logger.debug("Bootloader is starting application. [{}]", getDestination().getInetAddress());
        try {
            final UpbConnection connection = new UpbConnection(this, sourceAddress, bindingStrategy);
            connection.ctrlSend(CC_BOOTCONTROL_RUNAPPLICATION);
            
            try {
                Thread.sleep(10000);
            } catch (InterruptedException ee) {
                logger.error("InterruptedException occurred while waiting in RunApplication", ee);
            }
        } catch (UpbException e) {
            throw new LegacyException("UpbException occurred in runApplication()", e);        
        }
    }
    
    
    
    /**
     * Sends the get-file-table command and hands the whole answer to FileTable, which copies it.
     */
    public FileTable getFileTable() throws LegacyException {
        try {
            final UpbConnection connection = new UpbConnection(this, sourceAddress, bindingStrategy);
            byte[] answer = connection.ctrlSendAndReceive(CC_BOOTCONTROL_GETFILETABLE);
            
            return new FileTable(answer);
        } catch (UpbException e) {
            throw new LegacyException("UpbException occurred in getFileTable()", e);        
        }
    }
    
    /**
     * Views the table answer as consecutive 18-byte records: template id, instance count, access
     * flags, name length, then up to 14 name bytes. The indexed getters do no bounds check of
     * their own.
     */
    public static class FileTable {
        public static final int FILEACCESS_CONTROL   = 0x01;
        public static final int FILEACCESS_READ      = 0x02;
        public static final int FILEACCESS_WRITE     = 0x04;
        public static final int FILEACCESS_READWRITE = FILEACCESS_READ | FILEACCESS_WRITE;
        public static final int FILEACCESS_CTRL_READWRITE = FILEACCESS_CONTROL | FILEACCESS_READ | FILEACCESS_WRITE;
        public static final int FILEACCESS_TFTP_READ  = 0x10;
        public static final int FILEACCESS_TFTP_WRITE = 0x20;
        public static final int FILEACCESS_TFTP_READWRITE = FILEACCESS_TFTP_READ | FILEACCESS_TFTP_WRITE;
        /**
         * Equals 0x31, control plus both TFTP bits; FILEACCESS_FULL combines all five flag bits
         * into 0x37.
         */
        public static final int FILEACCESS_CTRL_TFTP_READWRITE = 0x01 | FILEACCESS_TFTP_READ | FILEACCESS_TFTP_WRITE;
        public static final int FILEACCESS_FULL = FILEACCESS_CTRL_READWRITE | FILEACCESS_TFTP_READWRITE;
        
        /**
         * A 14-byte name plus 2 gives 16, and 2 more gives the 18-byte record: four header bytes
         * and a 14-byte name.
         */
        private static final int FILESYS_FILENAME_TEMPLATE_MAXLENGTH = 14;
        private static final int FILESYS_FILENAME_MAXLENGTH = FILESYS_FILENAME_TEMPLATE_MAXLENGTH + 2;
        private static final int FILESYS_ITEM_LENGTH = FILESYS_FILENAME_MAXLENGTH + 2; // file id, instance count, file attr, name length, then the file name
        
        private final byte[] table;
        
        public FileTable(byte[] table) {
            // Cloning keeps later changes to the caller's array out of the parsed table.
            this.table = table.clone();
        }
        
        public int getFileTemplateCount() {
            // Integer division drops a trailing partial record: a 40-byte answer gives 2 templates
            // and 4 unused bytes.
            return table.length / FILESYS_ITEM_LENGTH;
        }
        
        public int getFileTemplateIdentifier(int i) {
            // Masking with 0xFF reads the byte as 0 to 255 instead of a signed value.
            return table[i * FILESYS_ITEM_LENGTH] & 0xFF;
        }
        
        public int getFileInstanceCount(int i) {
            return table[i * FILESYS_ITEM_LENGTH + 1] & 0xFF;
        }

        public int getFileTemplateAccessMode(int i) {
            return table[i * FILESYS_ITEM_LENGTH + 2] & 0xFF;
        }
        
        /**
         * Builds a 10-character string, two letters per set flag or "--" when clear, in the order
         * control, read, write, TFTP read, TFTP write. For example, 0x33 gives "clir--trtw".
         */
        public String getFileTemplateAccessModeString(int i) {
            String str = "";
            int access = table[i * FILESYS_ITEM_LENGTH + 2] & 0xFF;
            if ((access & FILEACCESS_CONTROL) == FILEACCESS_CONTROL) str += "cl";
            else str += "--";
            if ((access & FILEACCESS_READ) == FILEACCESS_READ) str += "ir";
            else str += "--";
            if ((access & FILEACCESS_WRITE) == FILEACCESS_WRITE) str += "iw";
            else str += "--";
            if ((access & FILEACCESS_TFTP_READ) == FILEACCESS_TFTP_READ) str += "tr";
            else str += "--";
            if ((access & FILEACCESS_TFTP_WRITE) == FILEACCESS_TFTP_WRITE) str += "tw";
            else str += "--";
            return str;
        }
        
        public String getFileTemplateFileName(int i) {
            // A length below 14 is used as given. Anything larger is capped at 14 bytes. Bytes are
            // decoded with the platform default charset.
            if ((table[i * FILESYS_ITEM_LENGTH + 3] & 0xFF) < FILESYS_FILENAME_TEMPLATE_MAXLENGTH) {
                return new String(table, i * FILESYS_ITEM_LENGTH + 4, table[i * FILESYS_ITEM_LENGTH + 3] & 0xFF);
            } else {
                return new String(table, i * FILESYS_ITEM_LENGTH + 4, FILESYS_FILENAME_TEMPLATE_MAXLENGTH);
            }
        }
        
        public String getFileTemplate(int i) {
            // The name is right-aligned in 20 characters and the count padded to 2. A name "A"
            // with count 3 gives 19 spaces, "A ( 3)", then the access string in brackets.
            return String.format("%20s (%2d) [%s]", getFileTemplateFileName(i), getFileInstanceCount(i), getFileTemplateAccessModeString(i));
        }
    }
}
