/*
 * Reads the device's network configuration and stores it as an IpArgument. execute() sends an
 * empty Cmd_GetIpSettings and throws FAILED when the reply carries no IP settings part. Otherwise
 * the DHCP flag decides which fields are copied. The result is read through getIpArgument() after
 * execute().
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
 * Executes the GetIpSettings command of the protocol.
 */
public class GetIpSettings extends ProtoCommand {
	private static Logger logger = LoggerFactory.getLogger(GetIpSettings.class);
	private IpArgument ipArgument;
	
	public GetIpSettings(Ldu2ProtocolConnection messaging) {
		super(messaging);
	}

	@Override
	public void execute() throws Ldu2ProtocolException {
		logger.trace("Executing {}() [{}]", this.getClass().getSimpleName(), this.getLdu2ProtocolConnection().getDestination());

		Ldu2Protocol.Command command = Ldu2Protocol.Command.newBuilder()
				.setGetIpSettings(Ldu2ProtocolCommands.Cmd_GetIpSettings.newBuilder()
						.build())
						.build();
		
		Ldu2Protocol.Response response = execute(command);
		
		if (response.hasIpSettings()) {
			// With DHCP on, only the flag is stored and any static address, mask or gateway in the
			// reply is ignored. With it off, all three static values are copied, with address and
			// mask set together in one call.
			if (response.getIpSettings().getDhcpEnabled()) {
				//dhcp enabled
				ipArgument = IpArgument.newBuilder()
									.setDhcpEnabled(true)
									.build();
			} else {
				ipArgument = IpArgument.newBuilder()
									.setDhcpEnabled(false)
									.setStaticIpAddressAndNetworkMask(response.getIpSettings().getStaticIpAddress(), response.getIpSettings().getStaticNetworkMask())
									.setStaticGateway(response.getIpSettings().getStaticGateway())
									.build();
			}
					
			logger.trace("Ip Settings received: " + this.ipArgument.toString());

			logger.trace(this.getClass().getSimpleName() + " result: " + response.getResult().name());
		}
		else
			throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "Wrong response from device, no ipSettings");
	}
	
	/**
	 * Null until a reply with IP settings has been decoded.
	 */
	public IpArgument getIpArgument() {
		return ipArgument;
	}
}
