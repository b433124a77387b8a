/*
 * Asks the device for its software package version and turns the reply into a
 * PackageVersionArgument that callers read through getPackageVersionArgument after execute
 * returns. execute sends an empty Cmd_GetPackageVersion through the inherited execute(cmd), which
 * parses the reply, records its timestamp as uptime and throws on an error result. Major and minor
 * version are required. Every other field is optional and is copied only when the reply carries
 * it. The argument field is assigned only at the end of a fully successful decode.
 */
package quasalor.ldu2.protobuf.command;

import com.google.protobuf.ByteString;

import java.math.BigInteger;

import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.command.argument.PackageVersionArgument;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;
import quasalor.protobuf.ldu2protocol.Ldu2Protocol;
import quasalor.protobuf.ldu2protocol.Ldu2ProtocolCommands;
import quasalor.uid2.BuildJob;
import quasalor.uid2.Date;
import quasalor.uid2.VersionControlSystem;

import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * \brief Class GetPackageVersion contains all information to allow the client
 *        to get information about the software version of the LDU.
 */
@ToString(callSuper = true)
public class GetPackageVersion extends ProtoCommand {
    private static final Logger logger = LoggerFactory.getLogger(GetPackageVersion.class);

    /**
     * Construct an instance of GetPackageVersion class with initial parameters.
     * 
     * @param[in] messaging  The protocol connection to the device.
     */
    public GetPackageVersion(final Ldu2ProtocolConnection messaging) {
        super(messaging);
    }
    
    /// PackageVersionArgument describe the software version the device.
    private PackageVersionArgument packageVersionArgument;

    /**
     * Execute protocol command to send a request to the device.
     * 
     * @throws Ldu2ProtocolException Error occurs when build the proto command packet, response packet, or
     *                              the argument object. More information inside error string.
     */
    @Override
    public void execute() throws Ldu2ProtocolException {
        // Logs the destination first, so the trace shows which device was asked even if the
        // exchange then fails.
        logger.trace("Executing {}() [{}]", this.getClass().getSimpleName(),
                getLdu2ProtocolConnection().getDestination());
        
        // The request carries no parameters; only the choice of the getPackageVersion branch tells
        // the device what is wanted.
        Ldu2Protocol.Command cmd = Ldu2Protocol.Command.newBuilder()
                .setGetPackageVersion(Ldu2ProtocolCommands.Cmd_GetPackageVersion.newBuilder()
                .build()).build();
        
        // Error results such as FAILED or NOT_SUPPORTED are raised inside this call, so the code
        // below only ever sees replies without a mapped error.
        final Ldu2Protocol.Response response = execute(cmd);
        
        // A reply without a package version is not treated as an error: nothing is thrown and
        // packageVersionArgument keeps its previous value, which is null if no earlier call
        // succeeded.
        if (response.hasPackageVersion()) {
            final PackageVersionArgument.PackageVersionArgumentBuilder packageVersionArgumentBuilder = PackageVersionArgument.newBuilder();
            // Major and minor version are the only mandatory fields; missing either aborts with
            // DECODE_FAILED before the argument is built.
            if (response.getPackageVersion().getPackageVersion().hasMajorVersion()) {
                packageVersionArgumentBuilder.setMajorVersion(response.getPackageVersion().getPackageVersion().getMajorVersion());
            } else {
                throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.DECODE_FAILED, "Could not build packageArgument, invalid arguments - missing majorVersion");
            }
            
            if (response.getPackageVersion().getPackageVersion().hasMinorVersion()) {
                packageVersionArgumentBuilder.setMinorVersion(response.getPackageVersion().getPackageVersion().getMinorVersion());
            } else {
                throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.DECODE_FAILED, "Could not build packageArgument, invalid arguments - missing minorVersion");
            }
            
            // Hotfix and RC numbers are optional and left unset on the builder when absent.
            if (response.getPackageVersion().getPackageVersion().hasHotfixNumber()) {
                final int hotFixNumber = response.getPackageVersion().getPackageVersion().getHotfixNumber();
                packageVersionArgumentBuilder.setHotfixNumber(hotFixNumber);
            }
            
            if (response.getPackageVersion().getPackageVersion().hasRcNumber()) {
                final int rcNumber = response.getPackageVersion().getPackageVersion().getRcNumber();
                packageVersionArgumentBuilder.setRcNumber(rcNumber);
            }
            
            // The Date constructor can reject the raw value with Ldu2Exception; it is rethrown as
            // FAILED with the original as cause.
            if (response.getPackageVersion().getPackageVersion().hasDateOfUpdate()) {
                try {
                    packageVersionArgumentBuilder.setDateOfUpdate(new Date(response.getPackageVersion().getPackageVersion().getDateOfUpdate()));
                } catch (Ldu2Exception exception) {
                    throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "Could not set dateOfUpdate", exception);
                }
            }

            // All three version control branches call the same setter, so when several are present
            // the last one wins: an Artifactory MD5 replaces a Git hash, which replaces an SVN
            // revision.
            if (response.getPackageVersion().getPackageVersion().hasSvnRevision()) {
                packageVersionArgumentBuilder.setVersionControlSystem(
                        new VersionControlSystem(VersionControlSystem.VersionControlSystemType.SVN_REVISION,
                        BigInteger.valueOf(response.getPackageVersion().getPackageVersion().getSvnRevision()))
                );
            }

            if (response.getPackageVersion().getPackageVersion().hasGitHash()) {
                packageVersionArgumentBuilder.setVersionControlSystem(
                        new VersionControlSystem(VersionControlSystem.VersionControlSystemType.GIT_HASH,
                        BigInteger.valueOf(response.getPackageVersion().getPackageVersion().getGitHash()))
                );
            }
            
            // The MD5 bytes are read as an unsigned number, so a hash whose first byte is 0xFF
            // still gives a positive value.
            if (response.getPackageVersion().getPackageVersion().hasArtifactoryMd5()) {
                packageVersionArgumentBuilder.setVersionControlSystem(
                        new VersionControlSystem(VersionControlSystem.VersionControlSystemType.ARTIFACTORY_MD5,
                        convertByteStringToBigInteger(response.getPackageVersion().getPackageVersion().getArtifactoryMd5()))
                );
            }
            
            if (response.getPackageVersion().getPackageVersion().hasLength()) {
                final int value = response.getPackageVersion().getPackageVersion().getLength();
                // A length of zero or less is ignored rather than stored, so the builder keeps
                // whatever default it has.
                if (value >= 1) {
                    packageVersionArgumentBuilder.setLength(value);
                }
            }

            // A BuildJob that cannot be built from the raw value fails the whole command with
            // FAILED, like the date above.
            if (response.getPackageVersion().getPackageVersion().hasBuildJob()) {
                try {
                    packageVersionArgumentBuilder.setBuildJob(new BuildJob(response.getPackageVersion().getPackageVersion().getBuildJob()));
                } catch (Ldu2Exception exception) {
                    throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "Could not set buildJob", exception);
                }
            }

            if (response.getPackageVersion().getPackageVersion().hasReferenceName()) {
                final String value = response.getPackageVersion().getPackageVersion().getReferenceName();
                // An empty reference name is treated as absent and not passed to the builder.
                if (!value.equals("")) {
                    packageVersionArgumentBuilder.setReferenceName(value);
                }
            }
            
            // Reached only after every check passed, so a failure above never leaves a half-filled
            // argument in the field.
            packageVersionArgument = packageVersionArgumentBuilder.build();
        }
        // Logged whether or not the reply carried a package version.
        logger.trace(this.getClass().getSimpleName() + " result: " + response.getResult().name());
    }
    
    /**
     * Returns the info class about the device packet version.
     * 
     * @return the PackageVersionArgument of the device
     */
    public PackageVersionArgument getPackageVersionArgument() {
        // Null until an execute call has decoded a reply that contains a package version.
        return packageVersionArgument;
    }

    /**
     * new BigInteger(1, byte[]) reads the bytes as an unsigned big-endian magnitude. For example,
     * {0x01, 0x00} gives 256 and {0xFF} gives 255, so a hash never comes out negative. An empty
     * ByteString gives zero.
     */
    private BigInteger convertByteStringToBigInteger(ByteString byteStringParam)
    {
        return new BigInteger(1, byteStringParam.toByteArray());
    }
}
