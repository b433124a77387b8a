/*
 * Writes system information into a device's UID EEPROM file. execute makes a fresh UidEepromFile
 * from the argument's UID argument on every call and passes the system information to it. The flow
 * keeps nothing but its argument between calls.
 */
package quasalor.ldu2.legacy.uid.flow;

import quasalor.ldu2.legacy.exception.LegacyException;
import quasalor.ldu2.legacy.uid.flow.argument.UpbSetSystemInformationArgument;
import quasalor.ldu2.legacy.upb.file.UidEepromFile;
import quasalor.ldu2.lfp.exception.PackageContentException;
import quasalor.ldu2.tftp.command.exception.TftpProtocolException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpbSetSystemInformationFlow {
    private static final Logger logger = LoggerFactory.getLogger(UpbSetSystemInformationFlow.class);

    private final UpbSetSystemInformationArgument argument;

    public UpbSetSystemInformationFlow(UpbSetSystemInformationArgument argument) {
        logger.trace("Creating {}. Argument: {}", this.getClass().getSimpleName(), argument);

        this.argument = argument;
    }

    public void execute() throws PackageContentException, LegacyException {
        logger.debug("Executing {}. [{}]", this.getClass().getSimpleName(),
                argument.getUidArgument().getDeviceIp());

        // A TftpProtocolException during the write is rethrown as LegacyException with the cause
        // attached. PackageContentException propagates unchanged.
        try {
            UidEepromFile uidEepromFile = new UidEepromFile(argument.getUidArgument());
            uidEepromFile.setSystemInformation(argument.getSystemInformation());
        } catch (TftpProtocolException e) {
            throw new LegacyException("Exception occurred during execution of file download.", e);
        }

        // Logged only when the write finishes without an exception.
        logger.trace("{} executed.", this.getClass().getSimpleName());
    }
}
