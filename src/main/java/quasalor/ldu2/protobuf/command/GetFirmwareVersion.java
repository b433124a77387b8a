/*
 * Asks the device for the version of one firmware file and decodes the first item of the reply
 * into a FirmwareVersionArgument. execute() sends Cmd_GetFirmwareVersion with the file name given
 * at construction and reads item 0 of the firmware list part. It checks and copies each version
 * field into a builder, then stores the built argument for the Lombok-generated getter. The
 * decoding rules match those GetFirmwareList applies to each item. Lombok's
 * @ToString(callSuper=true) builds toString from these fields and the parent's toString.
 */
package quasalor.ldu2.protobuf.command;

import com.google.protobuf.ByteString;

import java.math.BigInteger;

import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.command.argument.FirmwareVersionArgument;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;
import quasalor.protobuf.ldu2protocol.Ldu2Protocol;
import quasalor.protobuf.ldu2protocol.Ldu2ProtocolCommands;
import quasalor.protobuf.uid2.FirmwareVersionMessage;
import quasalor.uid2.BuildJob;
import quasalor.uid2.Date;
import quasalor.uid2.VersionControlSystem;
import lombok.Getter;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Executes the GetFirmwareVersion command of the protocol.
 */
@ToString(callSuper=true)
public class GetFirmwareVersion extends ProtoCommand {
	private static final Logger logger = LoggerFactory.getLogger(GetFirmwareVersion.class);
	/**
	 * Lombok generates getFirmwareVersionArgument(). The value is null until a reply with a
	 * firmware list part has been decoded.
	 */
	@Getter
	private FirmwareVersionArgument firmwareVersionArgument;
	/**
	 * Holds the requested name until execute() reads a reply, then the name from item 0 of that
	 * reply, which a later execute() on this object would send.
	 */
	private String firmwareFileName;
	private Ldu2Protocol.Response response;
        
	public GetFirmwareVersion(Ldu2ProtocolConnection messaging, String firmwareFileName) {
		super(messaging);
		
		this.firmwareFileName = firmwareFileName;
	}

	@Override
	public void execute() throws Ldu2ProtocolException {
		logger.trace("Executing {}() [{}]", this.getClass().getSimpleName(), this.getLdu2ProtocolConnection().getDestination());
		
		Ldu2Protocol.Command command = Ldu2Protocol.Command.newBuilder()
				.setGetFirmwareVersion(Ldu2ProtocolCommands.Cmd_GetFirmwareVersion.newBuilder()
						.setFirmwareFileName(firmwareFileName)
						.build())
				.build();
		
		response = execute(command);
		
		// A reply without a firmware list part is not an error. Nothing is decoded,
		// firmwareVersionArgument keeps its earlier value, and only the result is logged.
		if (response.hasFirmwareList()) {
				
			FirmwareVersionArgument.FirmwareVersionArgumentBuilder firmwareVersionArgumentBuilder = FirmwareVersionArgument.newBuilder();
		
            // The part being present but empty throws DECODE_FAILED before item 0 is read. With
            // two or more items, only the first is used.
            if (response.getFirmwareList().getFirmwareItemCount() == 0) throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.DECODE_FAILED,
					"Could not build firmwareArgument, firmware list is empty");
            FirmwareVersionMessage.FirmwareVersion firmwareVersion =  response.getFirmwareList().getFirmwareItem(0).getFirmwareVersion();
            firmwareFileName = response.getFirmwareList().getFirmwareItem(0).getFirmwareFileName();
            
            // Major and minor are required and throw DECODE_FAILED when missing. Hotfix and RC
            // numbers are optional and copied as they are.
            if (firmwareVersion.hasMajorVersion()) {
                firmwareVersionArgumentBuilder.setMajorVersion(firmwareVersion.getMajorVersion());
            }
            else throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.DECODE_FAILED,
					"Could not build firmwareArgument, invalid arguments - missing majorVersion");
            
            if (firmwareVersion.hasMinorVersion()) {
                firmwareVersionArgumentBuilder.setMinorVersion(firmwareVersion.getMinorVersion());
            }
            else throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.DECODE_FAILED,
					"Could not build firmwareArgument, invalid arguments - missing minorVersion");
            
            if (firmwareVersion.hasHotfixNumber()) {
            	int hotFixNumber = firmwareVersion.getHotfixNumber();
            	firmwareVersionArgumentBuilder.setHotfixNumber(hotFixNumber);
            }
            
            if (firmwareVersion.hasRcNumber()) {
                int rcNumber = firmwareVersion.getRcNumber();
                firmwareVersionArgumentBuilder.setRcNumber(rcNumber);
            }
            
            // A Date or BuildJob that cannot be built from the raw value raises Ldu2Exception,
            // which is rethrown here as FAILED with it as cause.
            if (firmwareVersion.hasDateOfUpdate()) {
                try {
                    firmwareVersionArgumentBuilder.setDateOfUpdate(new Date(firmwareVersion.getDateOfUpdate()));
                }
                catch (Ldu2Exception e) {
                	throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED,
    						"Could not set dateOfUpdate", e);
                }
            }
            
            // The three version-control kinds share one setter and are tested SVN, Git, then MD5.
            // So with both an SVN revision and a Git hash, the Git value is set last.
            if (firmwareVersion.hasSvnRevision()) {
                firmwareVersionArgumentBuilder.setVersionControlSystem(
                    new VersionControlSystem(
                            VersionControlSystem.VersionControlSystemType.SVN_REVISION,
                            BigInteger.valueOf(firmwareVersion.getSvnRevision())));
            }
            
            if (firmwareVersion.hasGitHash()) {
                 firmwareVersionArgumentBuilder.setVersionControlSystem(
                    new VersionControlSystem(
                            VersionControlSystem.VersionControlSystemType.GIT_HASH,
                            BigInteger.valueOf(firmwareVersion.getGitHash())));
            }
            
            if (firmwareVersion.hasArtifactoryMd5()) {
                 firmwareVersionArgumentBuilder.setVersionControlSystem(
                    new VersionControlSystem(
                        VersionControlSystem.VersionControlSystemType.ARTIFACTORY_MD5,
                                convertByteStringToBigInteger(firmwareVersion.getArtifactoryMd5())));
            }
            
            // Only lengths of 1 or more are set, so 0 from the device leaves the length unset.
            if (firmwareVersion.hasLength()) {
                int length = firmwareVersion.getLength();
                if (length >= 1) {
                	firmwareVersionArgumentBuilder.setLength(length);
                }
            }
            
            if (firmwareVersion.hasBuildJob()) {
                try {
                	firmwareVersionArgumentBuilder.setBuildJob(new BuildJob(firmwareVersion.getBuildJob()));
                }
                catch (Ldu2Exception e) {
                	throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED,
    						"Could not set buildJob", e);
                }
            }
            
            // Empty reference and firmware names are treated as not sent.
            if (firmwareVersion.hasReferenceName()) {
                String referenceName = firmwareVersion.getReferenceName();
                if( !referenceName.equals("")) {
                	firmwareVersionArgumentBuilder.setReferenceName(referenceName);
                }
            }
            
            if (firmwareVersion.hasFirmwareName()) {
                String firmwareName = firmwareVersion.getFirmwareName();
                if( !firmwareName.equals("")) {
                	firmwareVersionArgumentBuilder.setFirmwareName(firmwareName);
                }
            }
            
            firmwareVersionArgument = firmwareVersionArgumentBuilder.build();
            
    		logger.trace("Firmware Version received: " + firmwareVersionArgument.toString());
		}
		
		// Logged whether or not a version was decoded. The result value itself is never checked.
		logger.trace(this.getClass().getSimpleName() + " result: " + response.getResult().name());
	}
	
	/**
	 * An unsigned big-endian magnitude, so {0x01, 0x00} is 256 and {0xFF} is 255. An empty
	 * ByteString gives zero.
	 */
	private BigInteger convertByteStringToBigInteger(ByteString byteStringParam) {
	    return new BigInteger(1, byteStringParam.toByteArray());
	  }
}
