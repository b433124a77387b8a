/*
 * Asks the device to erase one firmware file, named at construction, and keeps the device's raw
 * Response for the caller to inspect. execute() builds a Command carrying only the
 * Cmd_EraseFirmware part and passes it to the inherited execute(Command). It then stores the reply
 * and traces its result name, but does not check the result itself.
 */
package quasalor.ldu2.protobuf.command;

import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;
import quasalor.protobuf.ldu2protocol.Ldu2Protocol;
import quasalor.protobuf.ldu2protocol.Ldu2ProtocolCommands;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EraseFirmware extends ProtoCommand {
	private static Logger logger = LoggerFactory.getLogger(EraseFirmware.class);
	private String firmwareFileName;
	private Ldu2Protocol.Response response;
	
	public EraseFirmware(Ldu2ProtocolConnection messaging, String firmwareFileName) {
		super(messaging);
		
		this.firmwareFileName = firmwareFileName;
	}

	@Override
	public void execute() throws Ldu2ProtocolException {
		logger.trace("Executing " + this.getClass().getSimpleName() + "(" + firmwareFileName + ") [" + 
					this.getLdu2ProtocolConnection().getDestination() + "]");
		
		Ldu2Protocol.Command command = Ldu2Protocol.Command.newBuilder()
				.setEraseFirmware(Ldu2ProtocolCommands.Cmd_EraseFirmware.newBuilder()
						.setFirmwareFileName(firmwareFileName)
						.build())
				.build();
		
		response = execute(command);
		
		logger.trace(this.getClass().getSimpleName() + " result: " + response.getResult().name());
	}
	
	/**
	 * Null until execute() has returned. No field of the reply is checked here, so callers read
	 * getResult() themselves.
	 */
	public Ldu2Protocol.Response getResponse() {
		return response;
	}
}
