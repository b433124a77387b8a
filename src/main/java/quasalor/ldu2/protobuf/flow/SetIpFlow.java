/*
 * Changes the device's IP settings and, for a static address, confirms them by reading the
 * settings back from the new address. The set command goes over a single-attempt connection to the
 * old address. Verification uses a new connection to the new static address on port 50000, which
 * also replaces the messaging field, so getMessaging returns it afterwards. The original retry
 * count becomes the budget for verification timeouts.
 */
package quasalor.ldu2.protobuf.flow;

import java.net.InetSocketAddress;

import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.Ldu2ProtocolConnectionParameters;
import quasalor.ldu2.protobuf.command.GetIpSettings;
import quasalor.ldu2.protobuf.command.SetIpSettings;
import quasalor.ldu2.protobuf.command.argument.IpArgument;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets the ip of the device and checks if the ip really changed.
 */
public class SetIpFlow implements CommandFlow {
    private static final Logger logger = LoggerFactory.getLogger(SetIpFlow.class);
    private Ldu2ProtocolConnection messaging;
    private IpArgument ipArgument;

    /**
     * Creates a new instance of the class.
     *
     * @param messaging  The interface for concrete communication implementation.
     * @param ipArgument The new ip argument.
     */
    public SetIpFlow(final Ldu2ProtocolConnection messaging, final IpArgument ipArgument) {
        this.messaging = messaging;
        this.ipArgument = ipArgument;
    }

    @Override
    public void execute() throws Ldu2ProtocolException {
        logger.debug("Executing {}. [{}]", getClass().getSimpleName(), messaging.getDestination().getIpAddressAndPort());
        final Ldu2ProtocolConnectionParameters setIpConnectionParameters = messaging.newCopyConnectionParameters();
        // Each verification timeout spends one unit of this budget, e.g. 3 allows two timeouts and
        // fails on the third.
        int flowRetries = setIpConnectionParameters.getNumberOfRetries();

        // Retries move from the connection to the loop, so each SetIpSettings attempt is sent once
        // before control returns here.
        setIpConnectionParameters.setNumberOfRetries(0);
        SetIpSettings setIpSettings = null;
        final Ldu2ProtocolConnectionParameters newAddressConnectionParameters = new Ldu2ProtocolConnectionParameters(new InetSocketAddress(ipArgument.getStaticIpAddressInetAddress(), 50000));
        setIpSettings = new SetIpSettings(new Ldu2ProtocolConnection(setIpConnectionParameters), ipArgument);
        // The field is replaced before the loop, so it points at the new address whether or not
        // the flow succeeds.
        messaging = new Ldu2ProtocolConnection(newAddressConnectionParameters);

        GetIpSettings getIpSettings = new GetIpSettings(messaging);

        OUTERLOOP:
        while (true) {
            try {
                // A timeout here is tolerated and the flow goes on to verify; the set command is
                // sent again on every pass of the loop.
                setIpSettings.execute();
            } catch (Ldu2ProtocolException e) {
                if (e.getErrorResult() != Ldu2ProtocolException.ErrorResults.TIMEOUT) {
                    throw e;
                }
            }

            try {
                // With DHCP enabled no read-back is done, and one pass of the loop ends the flow.
                if (!ipArgument.isDhcpEnabled()) {
                    getIpSettings.execute();

                    if (getIpSettings.getIpArgument().equals(ipArgument)) {
                        break OUTERLOOP;
                    } else {
                        // This FAILED is caught by the handler below and rethrown, because it is
                        // not a timeout.
                        throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "Setting ip failed.\n" +
                                "required: " + ipArgument.getStaticIpAddressInetAddress() + "\n" +
                                "current: " + getIpSettings.getIpArgument().getStaticIpAddressInetAddress());
                    }
                }

                break OUTERLOOP;
            } catch (Ldu2ProtocolException e) {
                if (e.getErrorResult() != Ldu2ProtocolException.ErrorResults.TIMEOUT) {
                    throw e;
                }

                if (--flowRetries <= 0) {
                    throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "Could not set ip");
                }
            }
        }
    }

    public Ldu2ProtocolConnection getMessaging() {
        return messaging;
    }
}
