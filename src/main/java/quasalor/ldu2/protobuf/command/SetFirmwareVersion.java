/*
 * Builds a Cmd_SetFirmwareVersion request from a FirmwareVersionArgument and a firmware file name,
 * then sends it to the device through the connection inherited from ProtoCommand. execute() copies
 * each optional field the argument reports as present into a FirmwareVersion protobuf, puts date,
 * version-control and build-job data in their own sub-messages, wraps the result in an
 * Ldu2Protocol.Command and stores the device's reply in the response field. Major and minor
 * version are required. If either is absent, an Ldu2ProtocolException with FAILED is thrown and
 * nothing is sent.
 */
package quasalor.ldu2.protobuf.command;

import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.command.argument.FirmwareVersionArgument;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;
import quasalor.protobuf.ldu2protocol.Ldu2Protocol;
import quasalor.protobuf.ldu2protocol.Ldu2ProtocolCommands;
import quasalor.protobuf.uid2.BuildJobMessage;
import quasalor.protobuf.uid2.DateMessage;
import quasalor.protobuf.uid2.FirmwareVersionMessage;
import quasalor.uid2.VersionControlSystem;
import lombok.Getter;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets the firmware version on the destination device.
 *
 */
@ToString(callSuper = true)
public class SetFirmwareVersion extends ProtoCommand {
    
    private static final Logger logger = LoggerFactory.getLogger(SetFirmwareVersion.class);
    
    @Getter
    private final FirmwareVersionArgument firmwareVersionArgument;

    /**
     * Sent on the outer command beside the version, not inside the FirmwareVersion message.
     * Protobuf-java string setters reject null, so a null name fails with a NullPointerException
     * when execute() builds the command.
     */
    private final String firmwareFileName;
    
    /**
     * Reply from the last successful execute(). It is null before the first call, and it keeps its
     * previous value when a later call throws.
     */
    private Ldu2Protocol.Response response;
    
    /**
     * 
     * @param messaging  Messaging interface for communicating with a device.
     * @param firmwareVersionArgument Object that has all the needed argument properties to send the Cmd_SetFirmwareVersion command.
     */
    public SetFirmwareVersion(Ldu2ProtocolConnection messaging, FirmwareVersionArgument firmwareVersionArgument, String firmwareFileName) {
        super(messaging);
        this.firmwareVersionArgument = firmwareVersionArgument;
        this.firmwareFileName = firmwareFileName;
    }
    
    @Override
    public void execute() throws Ldu2ProtocolException {
        // The log text is built eagerly, calling toString() on the argument before any field
        // check. A null argument therefore fails here with a NullPointerException, not with an
        // Ldu2ProtocolException.
        logger.trace("Executing " + this.getClass().getSimpleName() + "(\n" + this.firmwareVersionArgument.toString()+", " + this.firmwareFileName + ") [" + getLdu2ProtocolConnection().getDestination() + "]");
        
        FirmwareVersionMessage.FirmwareVersion.Builder firmwareVersionBuilder = FirmwareVersionMessage.FirmwareVersion.newBuilder();
        // Both builders are created up front but only used once major and minor are both present.
        // On a missing field they are discarded with the throw.
        Ldu2ProtocolCommands.Cmd_SetFirmwareVersion.Builder cmdSetFirmwareVersionBuilder = Ldu2ProtocolCommands.Cmd_SetFirmwareVersion.newBuilder();
        
        // Check the mandatory fields.
        if(firmwareVersionArgument.hasMajorVersion()){
            // Major is written before minor is checked. If minor is missing, the partly filled
            // builder is dropped by the throw below, so no half-built version reaches the device.
            // When both are absent, the missing major is the one reported.
            firmwareVersionBuilder.setMajorVersion(firmwareVersionArgument.getMajorVersion());
            
            if(this.firmwareVersionArgument.hasMinorVersion()){
                firmwareVersionBuilder.setMinorVersion(firmwareVersionArgument.getMinorVersion());
                
                // Hotfix, RC number and every later field are optional. Each one is copied only
                // when its has-method returns true; otherwise it is simply not set on the builder.
                if(this.firmwareVersionArgument.hasHotfixNumber()){
                    firmwareVersionBuilder.setHotfixNumber(firmwareVersionArgument.getHotfixNumber());
                }
                
                if(this.firmwareVersionArgument.hasRcNumber()){
                    firmwareVersionBuilder.setRcNumber(firmwareVersionArgument.getRcNumber());
                }
                
                if(this.firmwareVersionArgument.hasDateOfUpdate()) {
                    // Only year, month, day, hour and minute are copied, so seconds and finer
                    // parts of the time are dropped. For example, a time of 14:07:33 reaches the
                    // device as hour 14 and minute 7. getMonthValue() gives 1 to 12.
                    DateMessage.Date.Builder dateBuilder = DateMessage.Date.newBuilder();

                    dateBuilder.setYear(this.firmwareVersionArgument.getDateOfUpdate().getDate().getYear());
                    dateBuilder.setMonth(this.firmwareVersionArgument.getDateOfUpdate().getDate().getMonthValue());
                    dateBuilder.setDay(firmwareVersionArgument.getDateOfUpdate().getDate().getDayOfMonth());
                    dateBuilder.setHour(this.firmwareVersionArgument.getDateOfUpdate().getDate().getHour());
                    dateBuilder.setMinute(this.firmwareVersionArgument.getDateOfUpdate().getDate().getMinute());
                    
                    DateMessage.Date dateOfUpdate = dateBuilder.build();
                    firmwareVersionBuilder.setDateOfUpdate(dateOfUpdate);
                }
                
                if(this.firmwareVersionArgument.hasVersionControlSystem()){
                    // The value goes to one of three protobuf fields, chosen by its type: SVN
                    // revision through intValue(), Git hash through longValue(), Artifactory MD5
                    // through md5Bytes. A type matching none of the three sets no revision field.
                    if(this.firmwareVersionArgument.getVersionControlSystem().getVersionControlSystemType() == VersionControlSystem.VersionControlSystemType.SVN_REVISION){
                        firmwareVersionBuilder.setSvnRevision(this.firmwareVersionArgument.getVersionControlSystem().getValue().intValue());
                    
                    } else if(this.firmwareVersionArgument.getVersionControlSystem().getVersionControlSystemType() == VersionControlSystem.VersionControlSystemType.GIT_HASH){
                        firmwareVersionBuilder.setGitHash(this.firmwareVersionArgument.getVersionControlSystem().getValue().longValue());
                    
                    } else if(this.firmwareVersionArgument.getVersionControlSystem().getVersionControlSystemType() == VersionControlSystem.VersionControlSystemType.ARTIFACTORY_MD5){
                        // The MD5 goes over as the 16-byte big-endian form of the value.
                        firmwareVersionBuilder.setArtifactoryMd5(md5Bytes(this.firmwareVersionArgument.getVersionControlSystem().getValue()));
                    
                    }
                }

                if(this.firmwareVersionArgument.hasLength()){
                    firmwareVersionBuilder.setLength(this.firmwareVersionArgument.getLength());
                }
                
                if(this.firmwareVersionArgument.hasBuildJob()){
                    // Job number and name are copied together. There is no separate presence check
                    // for each, so both are set whenever hasBuildJob() is true.
                    BuildJobMessage.BuildJob.Builder buildJobBuilder = BuildJobMessage.BuildJob.newBuilder();

                    buildJobBuilder.setJobNumber(this.firmwareVersionArgument.getBuildJob().getJobNumber());
                    buildJobBuilder.setJobName(this.firmwareVersionArgument.getBuildJob().getJobName());
                    
                    BuildJobMessage.BuildJob buildJob = buildJobBuilder.build();
                    firmwareVersionBuilder.setBuildJob(buildJob);
                }
                
                if(this.firmwareVersionArgument.hasReferenceName()){
                    firmwareVersionBuilder.setReferenceName(this.firmwareVersionArgument.getReferenceName());
                }

                // Built only after every optional step, so the message holds exactly the fields
                // the argument reported present.
                FirmwareVersionMessage.FirmwareVersion firmwareVersion = firmwareVersionBuilder.build();
                Ldu2ProtocolCommands.Cmd_SetFirmwareVersion cmdSetFirmwareVersion = cmdSetFirmwareVersionBuilder.setFirmwareVersion(firmwareVersion).setFirmwareFileName(firmwareFileName).build();
                
                Ldu2Protocol.Command command = Ldu2Protocol.Command.newBuilder().setSetFirmwareVersion(cmdSetFirmwareVersion).build();
                
                // Hands the command to the inherited execute(Command), which returns the reply. If
                // that call throws an Ldu2ProtocolException, the result log is skipped and the
                // response field is left unchanged.
                response = execute(command);
            } else{
                throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "minorVersion is a required field");
            }
        } else{
            // FAILED is used for both missing-field cases; only the message text tells them apart.
            throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "majorVersion is a required field.");
        }
        
        // Reached only on the success path, because both else branches throw, so response was
        // assigned by this call.
        logger.trace(this.getClass().getSimpleName() + " result: " + response.getResult().name());
    }
}
