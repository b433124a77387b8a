package quasalor.ldu2.protobuf.command;

import java.util.NoSuchElementException;

import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;
import quasalor.protobuf.ldu2protocol.Ldu2Protocol;
import quasalor.protobuf.ldu2protocol.Ldu2ProtocolCommands;
import quasalor.protobuf.ldu2protocol.Ldu2ProtocolEnums;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * \brief Class Reset contains all information to allow the client
 *        to send a request to reset the device. (System restart and Immediate restart).
 */
public class Reset extends ProtoCommand {
    private static Logger logger = LoggerFactory.getLogger(Reset.class);

    // Possible types of reset.
    public enum ResetTypes {
        /**
         * Mirrors the protocol's reset types; every constant needs a matching case in
         * convertToLdu2ResetType.
         */
        SYSTEM_RESTART,
        IMMEDIATE_RESTART
    }

    // Given type of reset of the device.
    private ResetTypes resetType;

    /**
     * Construct an instance of Reset class with initial parameters.
     * 
     * @param[in] messaging  The protocol connection to the device.
     * @param[in] type       Reset's type. (::SYSTEM_RESTART or  ::IMMEDIATE_RESTART).
     */
    public Reset(final Ldu2ProtocolConnection messaging, final ResetTypes type) {
        super(messaging);
        // The type must not be null, because execute() calls resetType.name() while logging,
        // before anything is sent.
        this.resetType = type;
    }

    /**
     * Execute protocol command to send a request to the device.
     * 
     * @throws Ldu2ProtocolException Error occurs when build the proto command packet or response packet.
     *                          More information inside error string.
     */
    @Override
    public void execute() throws Ldu2ProtocolException {
        logger.trace("Executing " + this.getClass().getSimpleName() + "(" + resetType.name() + ") ["
                + getLdu2ProtocolConnection().getDestination() + "]");

        final Ldu2Protocol.Command cmd;
        
        // A type with no mapping is reported as DECODE_FAILED, and the command is never sent.
        try {
            cmd = Ldu2Protocol.Command.newBuilder()
                .setReset(Ldu2ProtocolCommands.Cmd_Reset.newBuilder()
                .setType(convertToLdu2ResetType(resetType))
                .build()).build();
        } catch (NoSuchElementException e) {
            throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.DECODE_FAILED, "Could not build message", e);
        }

        // The reply is read like any other; protocol errors are raised by the base execute(cmd).
        final Ldu2Protocol.Response response = execute(cmd);
        logger.trace(this.getClass().getSimpleName() + " result: " + response.getResult().name());
    }
    
    private Ldu2ProtocolEnums.ResetType convertToLdu2ResetType(ResetTypes resetType) {
        // Adding a ResetTypes constant without a case here makes execution reach the
        // NoSuchElementException below.
        switch (resetType) {
            case SYSTEM_RESTART: {
                return Ldu2ProtocolEnums.ResetType.SYSTEM_RESTART;
            }
            case IMMEDIATE_RESTART: {
                return Ldu2ProtocolEnums.ResetType.IMMEDIATE_RESTART;
            }
        }
        throw new NoSuchElementException();
    }
}
