/*
 * Polls the device for the progress of a firmware erase and copies the reply into an
 * EraseStatusArgument. execute() sends an empty Cmd_GetEraseStatus, then maps the file name,
 * status, total block count and erased block count from the reply. A reply without an erase status
 * part throws FAILED. The result is read through getEraseStatusArgument() after execute().
 */
package quasalor.ldu2.protobuf.command;

import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.command.argument.EraseStatusArgument;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;
import quasalor.protobuf.ldu2protocol.Ldu2Protocol;
import quasalor.protobuf.ldu2protocol.Ldu2ProtocolCommands;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Executes the GetEraseStatus command of the protocol.
 */
public class GetEraseStatus extends ProtoCommand {
	private static Logger logger = LoggerFactory.getLogger(GetEraseStatus.class);
	private EraseStatusArgument eraseStatusArgument;
	
	public GetEraseStatus(Ldu2ProtocolConnection messaging) {
		super(messaging);
	}

	@Override
	public void execute() throws Ldu2ProtocolException {
		logger.trace("Executing {}() [{}]", this.getClass().getSimpleName(), this.getLdu2ProtocolConnection().getDestination());

		Ldu2Protocol.Command command = Ldu2Protocol.Command.newBuilder()
				.setGetEraseStatus(Ldu2ProtocolCommands.Cmd_GetEraseStatus.newBuilder()
						.build())
						.build();
		
		Ldu2Protocol.Response response = execute(command);
		
		// Only the presence of the erase status part is checked. The response result is logged but
		// not tested, so a status is stored whatever the result says.
		if (response.hasEraseStatus()) {
			this.eraseStatusArgument = EraseStatusArgument.newBuilder()
					.setFirmwareFileName(response.getEraseStatus().getFirmwareFileName())
					.setEraseStatus(response.getEraseStatus().getStatus())
					.setTotalBlockCount(response.getEraseStatus().getTotalBlockCount())
					.setErasedBlockCount(response.getEraseStatus().getErasedBlockCount())
					.build();

			logger.trace("Erase Status received: {}", eraseStatusArgument.toString());

			logger.trace("{} result: {}", this.getClass().getSimpleName(), response.getResult().name());
		}
		else
			throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "Wrong response from device, no erase status");
	}
	
	/**
	 * Null before the first successful execute(). A call that throws leaves the value from any
	 * earlier call in place.
	 */
	public EraseStatusArgument getEraseStatusArgument() {
		return eraseStatusArgument;
	}
}
