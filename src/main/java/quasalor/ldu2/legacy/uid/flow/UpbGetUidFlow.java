/*
 * Reads the UID and system information from a device's UID EEPROM file. The constructor wraps the
 * given arguments in one UidEepromFile. execute downloads that file from the device at the
 * argument's IP, and both getters then read parsed values from the same object. When reading
 * fails, the getters rethrow Ldu2Exception as LegacyException and keep the cause.
 */
package quasalor.ldu2.legacy.uid.flow;

import java.io.IOException;

import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.legacy.exception.LegacyException;
import quasalor.ldu2.legacy.uid.SystemInformation;
import quasalor.ldu2.legacy.uid.Uid;
import quasalor.ldu2.legacy.uid.flow.argument.UpbUidArgument;
import quasalor.ldu2.legacy.upb.file.UidEepromFile;
import quasalor.ldu2.lfp.exception.PackageContentException;
import quasalor.ldu2.tftp.command.exception.TftpProtocolException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpbGetUidFlow {
    private static final Logger logger = LoggerFactory.getLogger(UpbGetUidFlow.class);

    private final UpbUidArgument arguments;
    /**
     * Created once in the constructor and shared by execute and both getters, so the getters read
     * from the object that execute downloaded into.
     */
    private UidEepromFile uidEepromFile;

    public UpbGetUidFlow(UpbUidArgument arguments) {
        logger.trace("Creating {} object. Argument: {}", this.getClass().getSimpleName(), arguments);

        this.arguments = arguments;
        this.uidEepromFile = new UidEepromFile(this.arguments);
    }

    public void execute() throws LegacyException, TftpProtocolException, PackageContentException, IOException {
        logger.debug("Executing {}. [{}]", this.getClass().getSimpleName(), arguments.getDeviceIp());

        this.uidEepromFile.downloadFromDevice();
    }

    public Uid getUid() throws LegacyException {
        try {
            return uidEepromFile.getUid();
        } catch (Ldu2Exception e) {
            throw new LegacyException("Failed to get UID.", e);
        }
    }

    /**
     * Wraps Ldu2Exception the same way getUid does, with the same message text.
     */
    public SystemInformation getSystemInformation() throws LegacyException {
        try {
            return this.uidEepromFile.getSystemInformation();
        } catch (Ldu2Exception e) {
            throw new LegacyException("Failed to get UID.", e);
        }
    }
}
