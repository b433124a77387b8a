package quasalor.ldu2.protobuf.command;

import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;
import quasalor.protobuf.ldu2protocol.Ldu2Protocol;
import quasalor.protobuf.ldu2protocol.Ldu2ProtocolCommands;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets the label of the target device.
 */
public class SetLabel extends ProtoCommand{

    private static Logger logger = LoggerFactory.getLogger(SetLabel.class);
    
    private String label;
    
    /**
     * @param messaging Messaging interface for communicating with a device.
     * @param label The label that has to be set on the device.
     */
    public SetLabel(Ldu2ProtocolConnection messaging, String label) {
        super(messaging);
        this.label = label;
    }
    
    /**
     * Sends the label unchanged. There is no length or content check here.
     */
    @Override
    public void execute() throws Ldu2ProtocolException {
        
        logger.trace("Executing " + this.getClass().getSimpleName() + "(" + this.label + ") [" + this.getLdu2ProtocolConnection().getDestination() + "]");
        
        Ldu2Protocol.Response response = null;
        
        // Protobuf string setters reject null, so a null label fails here before anything is sent.
        Ldu2Protocol.Command command = Ldu2Protocol.Command.newBuilder().setSetLabel(Ldu2ProtocolCommands.Cmd_SetLabel.newBuilder().setLabel(this.label).build()).build();
        response = execute(command);
        
        logger.trace(this.getClass().getSimpleName() + " result: " + response.getResult().name());
    }
}
