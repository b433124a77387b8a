/*
 * Reads the device's current operating mode and converts it into the local DeviceMode enum.
 * execute() sends an empty Cmd_GetMode and throws FAILED when the reply has no mode part.
 * Otherwise it stores the converted value for getMode().
 */
package quasalor.ldu2.protobuf.command;

import java.util.NoSuchElementException;

import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.command.argument.DeviceMode;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;
import quasalor.protobuf.ldu2protocol.Ldu2Protocol;
import quasalor.protobuf.ldu2protocol.Ldu2ProtocolCommands;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Executes the GetMode command of the protocol.
 */
public class GetMode extends ProtoCommand {
	private static Logger logger = LoggerFactory.getLogger(GetMode.class);
	private DeviceMode mode;
	
	public GetMode(Ldu2ProtocolConnection messaging) {
		super(messaging);
	}

	@Override
	public void execute() throws Ldu2ProtocolException {
		logger.trace("Executing {}() [{}]", this.getClass().getSimpleName(), this.getLdu2ProtocolConnection().getDestination());

		Ldu2Protocol.Command command = Ldu2Protocol.Command.newBuilder()
				.setGetMode(Ldu2ProtocolCommands.Cmd_GetMode.newBuilder()
						.build())
						.build();
		
		Ldu2Protocol.Response response = execute(command);
		
		if (response.hasMode()) {
			// A NoSuchElementException from the conversion is rethrown as DECODE_FAILED with the
			// original as cause. In that case mode keeps its earlier value, which is null on a
			// first call.
			try {
				mode = DeviceMode.convertToDeviceMode(response.getMode().getMode());
			
				logger.trace("Mode received: " + this.mode.name());
			}
			catch (NoSuchElementException e) {
				throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.DECODE_FAILED, "Invalid mode from device", e);
			}

			logger.trace(this.getClass().getSimpleName() + " result: " + response.getResult().name());
		}
		else
			throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "Wrong response from device, no mode");
	}
	
	/**
	 * Null until execute() has converted a mode.
	 */
	public DeviceMode getMode() {
		return mode;
	}
}
