/*
 * Writes a firmware version storage into a device's UID EEPROM file. Every execute call builds a
 * new UidEepromFile from the argument's UID argument and hands it the firmware storage, so no file
 * object is kept between calls.
 */
package quasalor.ldu2.legacy.uid.flow;

import quasalor.ldu2.legacy.exception.LegacyException;
import quasalor.ldu2.legacy.uid.flow.argument.UpbSetVersionStorageArgument;
import quasalor.ldu2.legacy.upb.file.UidEepromFile;
import quasalor.ldu2.lfp.exception.PackageContentException;
import quasalor.ldu2.tftp.command.exception.TftpProtocolException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpbSetFirmwareVersionStorageFlow {
    private static final Logger logger = LoggerFactory.getLogger(UpbSetFirmwareVersionStorageFlow.class);

    private final UpbSetVersionStorageArgument argument;

    public UpbSetFirmwareVersionStorageFlow(UpbSetVersionStorageArgument argument) {
        logger.trace("Creating {}. Argument: {}", this.getClass().getSimpleName(), argument);

        this.argument = argument;
    }

    public void execute() throws LegacyException, PackageContentException {
        logger.debug("Executing {}. [{}]", this.getClass().getSimpleName(),
                argument.getUidArgument().getDeviceIp());

        // Only TftpProtocolException is rewrapped as LegacyException, with the cause kept.
        // PackageContentException from the write passes through unchanged, and the argument's
        // package version storage is not read here.
        try {
            UidEepromFile uidEepromFile = new UidEepromFile(argument.getUidArgument());
            uidEepromFile.setFirmwareVersionStorage(argument.getFirmwareVersionStorage());
        } catch (TftpProtocolException e) {
            throw new LegacyException("Failed to update Firmware Version Storage.", e);
        }

        // Reached only when the write returns without an exception.
        logger.trace("{} executed.", this.getClass().getSimpleName());
    }
}
