/*
 * Writes a package version storage into a device's UID EEPROM file. Each execute call creates its
 * own UidEepromFile from the argument's UID argument and passes it the package storage, so the
 * flow holds no state besides its argument.
 */
package quasalor.ldu2.legacy.uid.flow;

import quasalor.ldu2.legacy.exception.LegacyException;
import quasalor.ldu2.legacy.uid.flow.argument.UpbSetPackageVersionArgument;
import quasalor.ldu2.legacy.upb.file.UidEepromFile;
import quasalor.ldu2.lfp.exception.PackageContentException;
import quasalor.ldu2.tftp.command.exception.TftpProtocolException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpbSetPackageVersionFlow {
    private static final Logger logger = LoggerFactory.getLogger(UpbSetPackageVersionFlow.class);

    private final UpbSetPackageVersionArgument argument;

    public UpbSetPackageVersionFlow(UpbSetPackageVersionArgument argument) {
        logger.trace("Creating {}. Argument: {}", this.getClass().getSimpleName(), argument);

        this.argument = argument;
    }

    public void execute() throws PackageContentException, LegacyException {
        logger.debug("Executing {}. [{}]", this.getClass().getSimpleName(),
                argument.getUidArgument().getDeviceIp());

        // TftpProtocolException becomes LegacyException with the cause attached.
        // PackageContentException is left to the caller, as the signature declares.
        try {
            UidEepromFile uidEepromFile = new UidEepromFile(argument.getUidArgument());
            uidEepromFile.setPackageVersion(argument.getPackageVersionStorage());
        } catch (TftpProtocolException e) {
            throw new LegacyException("Failed to update Package Version Storage.", e);
        }

        // Logged only after the write has returned normally.
        logger.trace("{} executed.", this.getClass().getSimpleName());
    }
}
