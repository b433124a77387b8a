/*
 * Describes a region of internal flash as a TFTP file by base address, length and access mode, and
 * serializes it into a 12-byte descriptor for a TFTP command. InternalFlashFileBuilder collects
 * the values. Its build fixes the device-side name to INT_FLASH_FILE_NAME_USED_BY_UPBFW, rejects a
 * missing access mode or base address, and passes the arguments to the private constructor. The
 * description and base-address accessors and toByteArray all read from the one arguments object
 * the file holds, which setArguments can replace.
 */
package quasalor.ldu2.legacy.upb.file;

import java.io.IOException;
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

@Slf4j
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class InternalFlashFile extends GenericTftpFile {

    /**
     * Access-mode codes for the accessMode argument; getAccessModeAsString maps them to RO, WO and
     * RW.
     */
    public static final int FILEACCESS_TFTP_READ        =  0x11;
    public static final int FILEACCESS_TFTP_WRITE       =  0x21;
    public static final int FILEACCESS_TFTP_READWRITE   =  0x31;

    public static final String INT_FLASH_FILE_NAME_USED_BY_UPBFW = "INTFLASH5";

    /**
     * Holds the values read by the accessors and toByteArray; set by the constructor and
     * replaceable through setArguments.
     */
    private InternalFlashFileArguments arguments;

    /**
     * Private, so instances come only from the builder, after it has checked accessMode and
     * baseAddress.
     */
    private InternalFlashFile(InternalFlashFileArguments arguments) throws LegacyException, TftpProtocolException, PackageContentException {
        super(arguments);
        this.arguments = arguments;
    }

    /**
     * Reads the description from this class's arguments, so it follows whatever setArguments
     * installs.
     */
    @Override
    public String getDescription() {
        return arguments.description;
    }

    public Integer getBaseAddress() {
        return arguments.baseAddress;
    }

    public Integer getAccessMode() {
        return arguments.accessMode;
    }

    public static InternalFlashFileBuilder newBuilder() {
        return new InternalFlashFileBuilder();
    }


    /**
     * Creates a byte array from the file descriptor
     *
     * @return a byte array which can be sent in a TFTP command to the device
     */
    @Override
    public byte[] toByteArray() {
        // Base address and length are written little-endian, low byte first. A base address of
        // 0x08004000 gives 00 40 00 08, and a length of 1000 (0x3E8) gives E8 03 00 00. The signed
        // shift on the top byte still yields the right value because the cast keeps only the low 8
        // bits. Only the low byte of accessMode is sent, followed by three zero bytes. build does
        // not check fileLength, so a null there throws NullPointerException on unboxing here.
        return new byte[] {
                (byte) (arguments.baseAddress & 0x000000ff),
                (byte) ((arguments.baseAddress & 0x0000ff00) >> 8),
                (byte) ((arguments.baseAddress & 0x00ff0000) >> 16),
                (byte) ((arguments.baseAddress & 0xff000000) >> 24),
                (byte) (arguments.fileLength   & 0x000000ff),
                (byte) ((arguments.fileLength   & 0x0000ff00) >> 8),
                (byte) ((arguments.fileLength   & 0x00ff0000) >> 16),
                (byte) ((arguments.fileLength   & 0xff000000) >> 24),
                (byte) (arguments.accessMode   & 0x000000ff),
                (byte) 0x00,                                      //unused
                (byte) 0x00,                                      //unused
                (byte) 0x00,                                      //unused
        };
    }


    @Data
    @EqualsAndHashCode(callSuper = true)
    @ToString(callSuper = true)
    private static class InternalFlashFileArguments extends GenericTftpFileArguments {
        private Integer accessMode;
        private Integer baseAddress;

        /**
         * Any code other than the three constants gives "--"; a null accessMode throws
         * NullPointerException when the switch unboxes it.
         */
        private String getAccessModeAsString() {
            switch(accessMode) {
                case FILEACCESS_TFTP_READ:
                    return "RO";
                case FILEACCESS_TFTP_WRITE:
                    return "WO";
                case FILEACCESS_TFTP_READWRITE:
                    return "RW";
                default: return "--";
            }
        }
    }

    /**
     * Swaps the arguments read by the accessors and toByteArray without rerunning the superclass
     * constructor, so anything that constructor took from the earlier arguments stays as it was.
     */
    public void setArguments(InternalFlashFileArguments arguments) {
        this.arguments = arguments;
    }

    public static class InternalFlashFileBuilder {
        /**
         * Collects values across setter calls; build writes the device-side file name into it
         * before the checks run.
         */
        private final InternalFlashFileArguments arguments;

        private InternalFlashFileBuilder() {
            this.arguments = new InternalFlashFileArguments();
        }

        public InternalFlashFileBuilder setDeviceIp(InetAddress deviceIp) {
            arguments.deviceIp = deviceIp;
            return this;
        }

        public InternalFlashFileBuilder setBaseAddress(Integer baseAddress) {
            arguments.baseAddress = baseAddress;
            return this;
        }

        public InternalFlashFileBuilder setAccessMode(Integer accessMode) {
            arguments.accessMode = accessMode;
            return this;
        }

        public InternalFlashFileBuilder setPackageFile(PackageFile packageFile) {
            arguments.packageFile = packageFile;
            return this;
        }

        public InternalFlashFileBuilder setFileNameInPackage(String fileNameInPackage) {
            arguments.fileNameInPackage = fileNameInPackage;
            return this;
        }

        public InternalFlashFileBuilder setFvsBlockNumber(Integer fvsBlockNumber) {
            arguments.fvsBlockNumber = fvsBlockNumber;
            return this;
        }

        public InternalFlashFileBuilder setFvsEepromConfig(I2cEepromConfig fvsEepromConfig) {
            arguments.fvsEepromConfig = fvsEepromConfig;
            return this;
        }

        public InternalFlashFileBuilder setDescription(String description) {
            arguments.description = description;
            return this;
        }

        public InternalFlashFileBuilder setInputStream(InputStream inputStream) {
            arguments.inputStream = inputStream;
            return this;
        }

        public InternalFlashFileBuilder setFileLength(Integer fileLength) {
            arguments.fileLength = fileLength;
            return this;
        }

        public InternalFlashFileBuilder setSourceAddress(InetAddress sourceAddress) {
            arguments.sourceAddress = sourceAddress;
            return this;
        }

        public InternalFlashFileBuilder setBindingStrategy(BindingStrategy bindingStrategy) {
            arguments.bindingStrategy = bindingStrategy;
            return this;
        }

        /**
         * The device-side name is assigned first, so it is set even when a later check fails. Each
         * failure attaches the whole arguments object as a context value on the exception, so the
         * values that were present can be seen. Checks run in order, accessMode before
         * baseAddress, so when both are missing only the accessMode error is raised. fileLength,
         * description and the remaining fields are not checked here.
         */
        public InternalFlashFile build() throws LegacyException, TftpProtocolException, PackageContentException, IOException {
            this.arguments.fileNameUsedByUPBFW = INT_FLASH_FILE_NAME_USED_BY_UPBFW;
            if (this.arguments.accessMode == null) {
                LegacyException e = new LegacyException("Missing parameter: accessMode (accessMode == null)");
                e.addContextValue("arguments", arguments);
                throw e;
            }
            if (this.arguments.baseAddress == null) {
                LegacyException e = new LegacyException("Missing parameter: baseAddress (baseAddress == null)");
                e.addContextValue("arguments", arguments);
                throw e;
            }
            return new InternalFlashFile(this.arguments);
        }
    }
}
