package quasalor.ldu2.protobuf.flow;

import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.command.GetPackageVersion;
import quasalor.ldu2.protobuf.command.SetPackageVersion;
import quasalor.ldu2.protobuf.command.argument.PackageVersionArgument;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets the package version on the device and checks if the version really changed.
 */
public class SetPackageVersionFlow implements CommandFlow {
    private static final Logger logger = LoggerFactory.getLogger(SetPackageVersionFlow.class);

    private Ldu2ProtocolConnection messaging;
    private PackageVersionArgument packageVersionArgument;

    /**
     * Creates a new instance of the class.
     *
     * @param messaging                The interface for concrete communication implementation.
     * @param packageVersionArgument  The new package version.
     */
    public SetPackageVersionFlow(final Ldu2ProtocolConnection messaging, final PackageVersionArgument packageVersionArgument) {
        this.messaging = messaging;
        this.packageVersionArgument = packageVersionArgument;
    }

    @Override
    public void execute() throws Ldu2ProtocolException {
        logger.debug("Executing {}. [{}]", getClass().getSimpleName(), messaging.getDestination().getIpAddressAndPort());
        // Set runs before get on the same connection so the readback reflects the write.
        final SetPackageVersion setPackageVersion = new SetPackageVersion(messaging, packageVersionArgument);
        final GetPackageVersion getPackageVersion = new GetPackageVersion(messaging);

        setPackageVersion.execute();
        getPackageVersion.execute();

        // Success depends on PackageVersionArgument equality between the readback and the set
        // command's argument. Any difference fails, with no retry.
        if (!getPackageVersion.getPackageVersionArgument().equals(setPackageVersion.getPackageVersionArgument())) {
            throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "Setting PackageVersion has failed");
        }
    }
}
