/*
 * Sends a Cmd_SetIpSettings command built from an IpArgument. The command either switches the
 * device to DHCP or gives it a fixed address, network mask and gateway. execute() picks one of the
 * two forms from isDhcpEnabled(), wraps it in an Ldu2Protocol.Command, sends it through the
 * inherited connection and logs the reply's result.
 */
package quasalor.ldu2.protobuf.command;

import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.command.argument.IpArgument;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;
import quasalor.protobuf.ldu2protocol.Ldu2Protocol;
import quasalor.protobuf.ldu2protocol.Ldu2ProtocolCommands;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets the IP settings of a device.
 */
public class SetIpSettings extends ProtoCommand {

    private static Logger logger = LoggerFactory.getLogger(SetIpSettings.class);
    
    /**
     * Set only by the constructor and read on each execute(). Nothing in the class replaces it.
     */
    private IpArgument ipArgument;
    
    /**
     * @param messaging Messaging interface for communicating with a device.
     * @param ipArgument The IP settings to apply.
     */
    public SetIpSettings(Ldu2ProtocolConnection messaging, IpArgument ipArgument) {
        super(messaging);
        this.ipArgument = ipArgument;
    }

    @Override
    public void execute() throws Ldu2ProtocolException {
        
        // The log text is built eagerly, so a null ipArgument throws a NullPointerException here
        // before anything is sent.
        logger.trace("Executing " + this.getClass().getSimpleName() + "(" + ipArgument.toString() + ") [" + this.getLdu2ProtocolConnection().getDestination() + "]");
        
        Ldu2ProtocolCommands.Cmd_SetIpSettings cmdSetIpSettings;
        
        Ldu2ProtocolCommands.Cmd_SetIpSettings.Builder cmdSetIpSettingsBuilder = Ldu2ProtocolCommands.Cmd_SetIpSettings.newBuilder();
        
        // With DHCP on, only the flag is sent and any static values in the argument are ignored.
        // With DHCP off, address, mask and gateway are each sent in the int form the argument
        // supplies.
        if(ipArgument.isDhcpEnabled()){
            cmdSetIpSettings = cmdSetIpSettingsBuilder.setDhcpEnabled(true).build();
        } else {
            cmdSetIpSettings = cmdSetIpSettingsBuilder.setDhcpEnabled(false)
                                                        .setStaticIpAddress(ipArgument.getStaticIpAddressInt())
                                                        .setStaticNetworkMask(ipArgument.getStaticNetworkMaskInt())
                                                        .setStaticGateway(ipArgument.getStaticGatewayInt()).build();
        }
        
        Ldu2Protocol.Command command = Ldu2Protocol.Command.newBuilder().setSetIpSettings(cmdSetIpSettings).build();
        // The reply is only logged and not kept. Any Ldu2ProtocolException from execute(Command)
        // passes straight to the caller and skips the log.
        Ldu2Protocol.Response response = this.execute(command);
        
        logger.trace(this.getClass().getSimpleName() + " result: " + response.getResult().name());
    }
    
    /**
     * Returns the Current IpArgument object.
     * @return The current IpArgument object.
     */
    public IpArgument getIpArgument() { return ipArgument; }
}
