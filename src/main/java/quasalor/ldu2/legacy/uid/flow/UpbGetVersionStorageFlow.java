/*
 * Reads the firmware version storage and the package version storage from a device's UID EEPROM
 * file. The constructor builds one UidEepromFile from the arguments. execute downloads it from the
 * device, and each getter reads its value from that same object. Transfer and content errors from
 * execute reach the caller as thrown, while a getter wraps Ldu2Exception in LegacyException.
 */
package quasalor.ldu2.legacy.uid.flow;

import java.io.IOException;

import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.legacy.exception.LegacyException;
import quasalor.ldu2.legacy.uid.FirmwareVersionStorage;
import quasalor.ldu2.legacy.uid.PackageVersionStorage;
import quasalor.ldu2.legacy.uid.flow.argument.UpbUidArgument;
import quasalor.ldu2.legacy.upb.file.UidEepromFile;
import quasalor.ldu2.lfp.exception.PackageContentException;
import quasalor.ldu2.tftp.command.exception.TftpProtocolException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpbGetVersionStorageFlow {
    private static final Logger logger = LoggerFactory.getLogger(UpbGetVersionStorageFlow.class);

    private final UpbUidArgument arguments;
    /**
     * Shared between execute and both getters. A second execute call downloads into this same
     * object rather than creating a new one.
     */
    private UidEepromFile uidEepromFile;

    public UpbGetVersionStorageFlow(UpbUidArgument arguments) {
        logger.trace("Creating UpbGetVersionStorage object. Argument: {}", arguments);

        this.arguments = arguments;
        this.uidEepromFile = new UidEepromFile(this.arguments);
    }

    public void execute() throws LegacyException, TftpProtocolException, PackageContentException, IOException {
        logger.debug("Executing {}. [{}]", this.getClass().getSimpleName(), arguments.getDeviceIp());

        this.uidEepromFile.downloadFromDevice();
    }

    public FirmwareVersionStorage getFirmwareVersionStorage() throws LegacyException {
        try {
            return this.uidEepromFile.getFirmwareVersionStorage();
        } catch (Ldu2Exception e) {
            throw new LegacyException("Failed to get Firmware version storage.", e);
        }
    }

    /**
     * Each getter catches on its own, so a failure reading one storage does not stop a caller from
     * asking for the other.
     */
    public PackageVersionStorage getPackageVersionStorage() throws LegacyException {
        try {
            return this.uidEepromFile.getPackageVersionStorage();
        } catch (Ldu2Exception e) {
            throw new LegacyException("Failed to get Package version.", e);
        }
    }
}
