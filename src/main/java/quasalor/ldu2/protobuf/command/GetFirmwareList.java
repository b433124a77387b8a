/*
 * Fetches the list of firmware files held by the device and turns each item into a
 * FirmwareVersionArgument keyed by its file name. execute() sends an empty Cmd_GetFirmwareList and
 * walks the returned items in order. For each item it copies the version fields into a fresh
 * builder, with the checks below, and puts the built argument into firmwareListMap. The map is
 * then traced entry by entry, and getFirmwareList() and toString() read the same map afterwards.
 * The instance fields above the map serve only as scratch for the item being decoded.
 */
package quasalor.ldu2.protobuf.command;

import com.google.protobuf.ByteString;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.logger.ToStringBuilder;
import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.command.argument.FirmwareVersionArgument;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;
import quasalor.protobuf.ldu2protocol.Ldu2Protocol;
import quasalor.protobuf.ldu2protocol.Ldu2ProtocolCommands;
import quasalor.protobuf.uid2.FirmwareVersionMessage;
import quasalor.uid2.BuildJob;
import quasalor.uid2.Date;
import quasalor.uid2.VersionControlSystem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Executes the GetFirmwareList command of the protocol.
 */
public class GetFirmwareList extends ProtoCommand {
    private static Logger logger = LoggerFactory.getLogger(GetFirmwareList.class);
    /**
     * Scratch fields overwritten on every loop pass. After execute() they hold whatever the last
     * decoded item left in them.
     */
    private FirmwareVersionMessage.FirmwareVersion firmwareVersion;
    private String firmwareFileName;
    private FirmwareVersionArgument.FirmwareVersionArgumentBuilder firmwareVersionArgumentBuilder;
    private FirmwareVersionArgument firmwareVersionArgument;
    /**
     * Created once per object and only added to by execute(), so keys from a previous execute() on
     * the same object stay in it. A HashMap put replaces, so two items with the same file name
     * leave only the later one.
     */
    private Map<String, FirmwareVersionArgument> firmwareListMap = new HashMap<String, FirmwareVersionArgument>();
    /**
     * Null until execute() has received a reply.
     */
    private Ldu2Protocol.Response response;
    
    public GetFirmwareList(Ldu2ProtocolConnection messaging) {
        super(messaging);
    }

    @Override
    public void execute() throws Ldu2ProtocolException {
        logger.trace("Executing {}() [{}]", this.getClass().getSimpleName(), this.getLdu2ProtocolConnection().getDestination());

        Ldu2Protocol.Command command = Ldu2Protocol.Command.newBuilder()
                .setGetFirmwareList(Ldu2ProtocolCommands.Cmd_GetFirmwareList.newBuilder()
                		.build())
                .build();
        
        response = execute(command);
        
        // A missing firmware list part is not an error here. The loop is skipped, the map stays as
        // it was and an empty listing is logged.
        if (response.hasFirmwareList()) {
            for (int i = 0; i < response.getFirmwareList().getFirmwareItemCount(); i++) {
            	firmwareVersion = response.getFirmwareList().getFirmwareItem(i).getFirmwareVersion();
            	firmwareFileName = response.getFirmwareList().getFirmwareItem(i).getFirmwareFileName();
            	// A new builder per item, so no optional field set for one item carries over to
            	// the next.
            	firmwareVersionArgumentBuilder = FirmwareVersionArgument.newBuilder();
                // Major and minor versions are required. A missing one aborts the whole call with
                // DECODE_FAILED, and items already put into the map by earlier passes stay there.
                if (firmwareVersion.hasMajorVersion())
                    firmwareVersionArgumentBuilder.setMajorVersion(firmwareVersion.getMajorVersion());
                else throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.DECODE_FAILED,
    					"Could not build firmwareArgument, invalid arguments - missing majorVersion");
                if (firmwareVersion.hasMinorVersion())
                    firmwareVersionArgumentBuilder.setMinorVersion(firmwareVersion.getMinorVersion());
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
                // Date and BuildJob construction failures surface as Ldu2Exception and are
                // rethrown as FAILED with the original as cause.
                if (firmwareVersion.hasDateOfUpdate()) {
                    try {
                        firmwareVersionArgumentBuilder.setDateOfUpdate(new Date(firmwareVersion.getDateOfUpdate()));
                    } catch (Ldu2Exception e) {
                    	throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED,
        						"Could not set dateOfUpdate", e);
                    }
                }
                // SVN, Git and Artifactory MD5 are tested in that order and all go through the
                // same setter. For example, a version with both an SVN revision and a Git hash
                // calls the setter with the Git value second.
                if (firmwareVersion.hasSvnRevision()) firmwareVersionArgumentBuilder.setVersionControlSystem(
                                new VersionControlSystem(
                                        VersionControlSystem.VersionControlSystemType.SVN_REVISION,
                                        BigInteger.valueOf(firmwareVersion.getSvnRevision())));
                // The Git hash goes through BigInteger.valueOf, which keeps the sign of the
                // number, unlike the unsigned reading of the MD5 bytes below.
                if (firmwareVersion.hasGitHash()) firmwareVersionArgumentBuilder.setVersionControlSystem(
                                new VersionControlSystem(
                                        VersionControlSystem.VersionControlSystemType.GIT_HASH,
                                        BigInteger.valueOf(firmwareVersion.getGitHash())));
                if (firmwareVersion.hasArtifactoryMd5()) firmwareVersionArgumentBuilder.setVersionControlSystem(
                                new VersionControlSystem(
                                        VersionControlSystem.VersionControlSystemType.ARTIFACTORY_MD5,
                                        convertByteStringToBigInteger(firmwareVersion.getArtifactoryMd5())));
                // A length of zero or below is dropped, leaving the builder's length unset: 4096
                // is kept, 0 is not.
                if (firmwareVersion.hasLength()) {
                    int length = firmwareVersion.getLength();
                    if (length >= 1)
                        firmwareVersionArgumentBuilder.setLength(length);
                }
                if (firmwareVersion.hasBuildJob()) {
                    try {
                        firmwareVersionArgumentBuilder.setBuildJob(new BuildJob(firmwareVersion.getBuildJob()));
                    } catch (Ldu2Exception e) {
                    	throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED,
        						"Could not set buildJob.", e);
                    }
                }
                // An empty reference or firmware name counts as absent and is not passed to the
                // builder.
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
                // Keyed by the item's own file name, the same value read into firmwareFileName at
                // the top of this pass.
                firmwareListMap.put(response.getFirmwareList().getFirmwareItem(i).getFirmwareFileName(), firmwareVersionArgument);
            }
        }
        
        // The log lists entries in HashMap iteration order, which need not match the order the
        // device sent them in.
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        for (String name: firmwareListMap.keySet()) {
        	String value = firmwareListMap.get(name).toString();
        	sb.append("\t").append(name).append(" : ").append(value).append("\n");
        }
        
        logger.trace("Firmware List received:" + sb.toString());

        // The response result is only logged, and nothing here throws on a non-success result.
        logger.trace(this.getClass().getSimpleName() + " result: " + response.getResult().name());
        
    }
    
    public Map<String, FirmwareVersionArgument> getFirmwareList() {
        return firmwareListMap;
    }
    
    /**
     * Reads the bytes as an unsigned big-endian magnitude. For example, {0x01, 0x00} gives 256 and
     * {0xFF} gives 255, so a hash never comes out negative. An empty ByteString gives zero.
     */
    private BigInteger convertByteStringToBigInteger(ByteString byteStringParam) {
	    return new BigInteger(1, byteStringParam.toByteArray());
	  }
    
    /**
     * Appends one FirmwareFileName and one FirmwareVersionArgument pair per map entry, in HashMap
     * order. Before execute() there are no entries to append.
     */
    @Override
    public String toString() {
    	ToStringBuilder tsb = new ToStringBuilder(this);
    	
    	for (Map.Entry<String, FirmwareVersionArgument> entry : firmwareListMap.entrySet()) {	
    		tsb.append("FirmwareFileName", entry.getKey());
    		tsb.append("FirmwareVersionArgument", entry.getValue());
    	}
    	
    	return tsb.toString();
    }
}
