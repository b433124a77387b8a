package quasalor.ldu2.protobuf.command;

import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.command.argument.DeviceMode;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;
import quasalor.protobuf.ldu2protocol.Ldu2Protocol;
import quasalor.protobuf.ldu2protocol.Ldu2ProtocolCommands;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets the operation mode of the device.
 */
public class SetMode extends ProtoCommand {

    private static Logger logger = LoggerFactory.getLogger(SetMode.class);
    
    private DeviceMode mode;
    
    /**
     * @param messaging  Messaging interface for communicating with a device.
     * @param mode Sets the operation mode of the device.
     */
    public SetMode(Ldu2ProtocolConnection messaging, DeviceMode mode) {
        super(messaging);
        this.mode = mode;
    }

    /**
     * Sends the mode after converting it with DeviceMode.convertToLdu2ProtocolMode. A null mode
     * fails at the trace, before any command is built.
     */
    @Override
    public void execute() throws Ldu2ProtocolException {
        
        logger.trace("Executing " + this.getClass().getSimpleName() + "(" + this.mode.name() + ") [" + this.getLdu2ProtocolConnection().getDestination() + "]");
        
        Ldu2Protocol.Command command = Ldu2Protocol.Command.newBuilder().setSetMode(Ldu2ProtocolCommands.Cmd_SetMode.newBuilder().setMode(DeviceMode.convertToLdu2ProtocolMode(mode)).build()).build();
        Ldu2Protocol.Response response = null;
        
        // On a timeout the method returns normally with no response, so the result trace is
        // skipped. Any other error is rethrown unchanged.
        try {
            response = execute(command);
            logger.trace(this.getClass().getSimpleName() + " result: " + response.getResult().name());
        
        } catch(Ldu2ProtocolException e) {
            
            // A timeout is tolerated, every other error is passed on.
            if(!e.getErrorResult().equals(Ldu2ProtocolException.ErrorResults.TIMEOUT)) {
                throw e;
            }
        }
    }
}
