package quasalor.ldu2.protobuf.flow;

import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.command.GetFirmwareVersion;
import quasalor.ldu2.protobuf.command.SetFirmwareVersion;
import quasalor.ldu2.protobuf.command.argument.FirmwareVersionArgument;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets the firmware version  on the device and checks if the firmware version really changed.
 */
public class SetFirmwareVersionFlow implements CommandFlow {
    private static final Logger logger = LoggerFactory.getLogger(SetFirmwareVersionFlow.class);
    private Ldu2ProtocolConnection messaging;

    private FirmwareVersionArgument firmwareVersionArgument;
    private String firmwareFileName;

    /**
     * Creates a new instance of the class.
     *
     * @param messaging            The interface for concrete communication implementation.
     * @param updatedFirmwareVersionArgument The new firmware version.
     * @param firmwareFileName     The firmware file name.
     */
    public SetFirmwareVersionFlow(final Ldu2ProtocolConnection messaging, final FirmwareVersionArgument updatedFirmwareVersionArgument, final String firmwareFileName) {
        this.messaging = messaging;
        this.firmwareVersionArgument = updatedFirmwareVersionArgument;
        this.firmwareFileName = firmwareFileName;
    }

    @Override
    public void execute() throws Ldu2ProtocolException {
        logger.debug("Executing {}. [{}]", getClass().getSimpleName(), messaging.getDestination().getIpAddressAndPort());
        final SetFirmwareVersion setFirmwareVersion = new SetFirmwareVersion(messaging, firmwareVersionArgument, firmwareFileName);
        final GetFirmwareVersion getFirmwareVersion = new GetFirmwareVersion(messaging, firmwareFileName);

        // Set must come before get so the readback observes the new value. Both use the same
        // connection and file name.
        setFirmwareVersion.execute();
        getFirmwareVersion.execute();

        // The readback is compared with the argument held by the set command, and success depends
        // on FirmwareVersionArgument equality. Any difference fails, with no retry.
        if (!getFirmwareVersion.getFirmwareVersionArgument().equals(setFirmwareVersion.getFirmwareVersionArgument())) {
            throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "Setting FirmwareVersion has failed");
        }
    }
}
