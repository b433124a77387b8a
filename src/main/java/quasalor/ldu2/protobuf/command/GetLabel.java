/*
 * Reads the label text stored on the device. execute() sends an empty Cmd_GetLabel and copies the
 * label string from the reply into a field, throwing FAILED if the reply has no label part.
 * getLabel() returns that copy.
 */
package quasalor.ldu2.protobuf.command;

import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;
import quasalor.protobuf.ldu2protocol.Ldu2Protocol;
import quasalor.protobuf.ldu2protocol.Ldu2ProtocolCommands;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Executes the GetLabel command of the protocol. 
 */
public class GetLabel extends ProtoCommand {
	private static Logger logger = LoggerFactory.getLogger(GetLabel.class);
	private String label;
	
	public GetLabel(Ldu2ProtocolConnection messaging) {
		super(messaging);
	}

	@Override
	public void execute() throws Ldu2ProtocolException {
		logger.trace("Executing {}() [{}]", this.getClass().getSimpleName(), this.getLdu2ProtocolConnection().getDestination());

		Ldu2Protocol.Command command = Ldu2Protocol.Command.newBuilder()
				.setGetLabel(Ldu2ProtocolCommands.Cmd_GetLabel.newBuilder()
						.build())
						.build();
		
		Ldu2Protocol.Response response = execute(command);
		
		// Presence of the label part is the only check, so an empty label string is stored as it
		// is.
		if (response.hasLabel()) {
			this.label = response.getLabel().getLabel();
					
			logger.trace("Label received: " + this.label + "'");

			logger.trace(this.getClass().getSimpleName() + " result: " + response.getResult().name());
		}
		else
			throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "Wrong response from device, no label");
	}
	
	/**
	 * Null before the first successful execute().
	 */
	public String getLabel() {
		return label;
	}
}
