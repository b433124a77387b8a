/*
 * Builds a Cmd_SetPackageVersion request from a PackageVersionArgument and sends it to the device
 * through the connection inherited from ProtoCommand. execute() requires major and minor version
 * and throws an Ldu2ProtocolException with FAILED, before anything is sent, when either is absent.
 * It then copies each optional field reported present into a PackageVersion protobuf, with date,
 * version-control and build-job data in sub-messages. The reply's result is logged and the reply
 * is not kept. Field handling matches SetFirmwareVersion, except that no file name goes with the
 * version.
 */
package quasalor.ldu2.protobuf.command;

import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.command.argument.PackageVersionArgument;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;
import quasalor.protobuf.ldu2protocol.Ldu2Protocol;
import quasalor.protobuf.ldu2protocol.Ldu2ProtocolCommands;
import quasalor.protobuf.uid2.BuildJobMessage;
import quasalor.protobuf.uid2.DateMessage;
import quasalor.protobuf.uid2.PackageVersionMessage;
import quasalor.uid2.VersionControlSystem;
import lombok.Getter;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets the package version of a target device.
 */
@ToString(callSuper = true)
public class SetPackageVersion extends ProtoCommand {
    
    private static final Logger logger = LoggerFactory.getLogger(SetPackageVersion.class);
    
    @Getter
    private final PackageVersionArgument packageVersionArgument;
    
    /**
     * Constructor.
     * @param messaging Messaging interface for communicating with a device.
     * @param packageVersionArgument Object that has all the needed argument properties to send the Cmd_SetPackageVersion command.
     */
    public SetPackageVersion(Ldu2ProtocolConnection messaging, PackageVersionArgument packageVersionArgument) {
        super(messaging);
        this.packageVersionArgument = packageVersionArgument;
    }
    
    @Override
    public void execute() throws Ldu2ProtocolException {
        // The log text is built eagerly, calling toString() on the argument, so a null argument
        // fails here with a NullPointerException instead of the FAILED exceptions below.
        logger.trace("Executing " + this.getClass().getSimpleName() + "(\n" + this.packageVersionArgument.toString()+") [" + this.getLdu2ProtocolConnection().getDestination() + "]");
        
        PackageVersionMessage.PackageVersion.Builder packageVersionBuilder = PackageVersionMessage.PackageVersion.newBuilder();
        Ldu2ProtocolCommands.Cmd_SetPackageVersion.Builder cmdSetPackageVersionBuilder = Ldu2ProtocolCommands.Cmd_SetPackageVersion.newBuilder();
        
        // Check the mandatory fields.
        if(this.packageVersionArgument.hasMajorVersion()){
            // Major is written before minor is checked. If minor is missing, the throw discards
            // the partly filled builder and nothing is sent. When both are absent, the missing
            // major is the one reported.
            packageVersionBuilder.setMajorVersion(this.packageVersionArgument.getMajorVersion());
            
            if(this.packageVersionArgument.hasMinorVersion()){
                packageVersionBuilder.setMinorVersion(this.packageVersionArgument.getMinorVersion());
                
                // From here on every field is optional. Each is set only when its has-method
                // returns true; otherwise the builder is left without it.
                if(this.packageVersionArgument.hasHotfixNumber()){
                    packageVersionBuilder.setHotfixNumber(this.packageVersionArgument.getHotfixNumber());
                }
                
                if(this.packageVersionArgument.hasRcNumber()){
                    packageVersionBuilder.setRcNumber(this.packageVersionArgument.getRcNumber());
                }
                
                if(this.packageVersionArgument.hasDateOfUpdate()) {
                    DateMessage.Date.Builder dateBuilder = DateMessage.Date.newBuilder();

                    // Presence is tested with hasDateOfUpdate(), but the value is read through
                    // getDate(). Only year, month (1 to 12), day, hour and minute are sent, so
                    // 09:30:45 arrives as hour 9 and minute 30, with the seconds lost.
                    dateBuilder.setYear(this.packageVersionArgument.getDate().getDate().getYear());
                    dateBuilder.setMonth(this.packageVersionArgument.getDate().getDate().getMonthValue());
                    dateBuilder.setDay(this.packageVersionArgument.getDate().getDate().getDayOfMonth());
                    dateBuilder.setHour(this.packageVersionArgument.getDate().getDate().getHour());
                    dateBuilder.setMinute(this.packageVersionArgument.getDate().getDate().getMinute());
                    
                    DateMessage.Date dateOfUpdate = dateBuilder.build();
                    packageVersionBuilder.setDateOfUpdate(dateOfUpdate);
                }
                
                if(this.packageVersionArgument.hasVersionControlSystem()){
                    // The version-control value is sent in exactly one of three fields, chosen by
                    // type: intValue() for an SVN revision, longValue() for a Git hash, md5Bytes
                    // for an Artifactory MD5. A type outside these three leaves all of them unset.
                    if(this.packageVersionArgument.getVersionControlSystem().getVersionControlSystemType() == VersionControlSystem.VersionControlSystemType.SVN_REVISION){
                        packageVersionBuilder.setSvnRevision(this.packageVersionArgument.getVersionControlSystem().getValue().intValue());
                    
                    } else if(this.packageVersionArgument.getVersionControlSystem().getVersionControlSystemType() == VersionControlSystem.VersionControlSystemType.GIT_HASH){
                        packageVersionBuilder.setGitHash(this.packageVersionArgument.getVersionControlSystem().getValue().longValue());
                    
                    } else if(this.packageVersionArgument.getVersionControlSystem().getVersionControlSystemType() == VersionControlSystem.VersionControlSystemType.ARTIFACTORY_MD5){
                        // The MD5 goes over as the 16-byte big-endian form of the value.
                        packageVersionBuilder.setArtifactoryMd5(md5Bytes(this.packageVersionArgument.getVersionControlSystem().getValue()));
                    
                    }
                }

                if(this.packageVersionArgument.hasLength()){
                    packageVersionBuilder.setLength(this.packageVersionArgument.getLength());
                }
                
                if(this.packageVersionArgument.hasBuildJob()){
                    // Job number and name are always copied as a pair once hasBuildJob() is true.
                    // Protobuf-java rejects a null job name with a NullPointerException, and the
                    // same holds for a null reference name further down.
                    BuildJobMessage.BuildJob.Builder buildJobBuilder = BuildJobMessage.BuildJob.newBuilder();

                    buildJobBuilder.setJobNumber(this.packageVersionArgument.getBuildJob().getJobNumber());
                    buildJobBuilder.setJobName(this.packageVersionArgument.getBuildJob().getJobName());
                    
                    BuildJobMessage.BuildJob buildJob = buildJobBuilder.build();
                    packageVersionBuilder.setBuildJob(buildJob);
                }
                
                if(this.packageVersionArgument.hasReferenceName()){
                    packageVersionBuilder.setReferenceName(this.packageVersionArgument.getReferenceName());
                }

                PackageVersionMessage.PackageVersion packageVersion = packageVersionBuilder.build();
                // The outer command carries only the PackageVersion; unlike the firmware command,
                // no file name is set.
                Ldu2ProtocolCommands.Cmd_SetPackageVersion cmdSetPackageVersion = cmdSetPackageVersionBuilder.setPackageVersion(packageVersion).build();
                
                Ldu2Protocol.Command command = Ldu2Protocol.Command.newBuilder().setSetPackageVersion(cmdSetPackageVersion).build();
                
                // The reply is logged but not stored, so callers cannot read it back from this
                // object. An exception from execute(Command) reaches the caller and skips the log.
                Ldu2Protocol.Response response = execute(command);
                logger.trace(this.getClass().getSimpleName() + " result: " + response.getResult().name());
            } else{
                throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "minorVersion is a required field");
            }
        } else{
            // Both missing-field cases use FAILED; only the message text distinguishes major from
            // minor.
            throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "majorVersion is a required field.");
        }
    }
}
