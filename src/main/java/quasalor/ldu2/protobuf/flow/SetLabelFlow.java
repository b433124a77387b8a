package quasalor.ldu2.protobuf.flow;

import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.command.GetLabel;
import quasalor.ldu2.protobuf.command.SetLabel;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets the label  on the device and checks if the label really changed.
 */
public class SetLabelFlow implements CommandFlow {
    private static final Logger logger = LoggerFactory.getLogger(SetLabelFlow.class);
    private Ldu2ProtocolConnection messaging;
    private String label;

    /**
     * Creates a new instance of the class.
     *
     * @param messaging            The interface for concrete communication implementation.
     * @param label                The new label.
     */
    public SetLabelFlow(final Ldu2ProtocolConnection messaging, final String label) {
        this.messaging = messaging;
        this.label = label;
    }

    @Override
    public void execute() throws Ldu2ProtocolException {
        logger.debug("Executing {}. [{}]", getClass().getSimpleName(), messaging.getDestination().getIpAddressAndPort());
        // Set and get share one connection, and the readback follows the write.
        final SetLabel setLabel = new SetLabel(messaging, label);
        setLabel.execute();

        final GetLabel getLabel = new GetLabel(messaging);
        getLabel.execute();

        // The label must not be null, since equals is called on it. The comparison is exact and
        // case-sensitive.
        if (!label.equals(getLabel.getLabel())) {
            throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "Could not set label: " + label);
        }
    }
}
