package quasalor.ldu2.protobuf.command;

import java.util.HashMap;
import java.util.Map;

import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;
import quasalor.protobuf.ldu2protocol.Ldu2Protocol;
import quasalor.protobuf.ldu2protocol.Ldu2ProtocolCommands;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * \brief Class GetStatistics contains all information to allow the client
 *        to get Statistic data of the LDU device.
 */
public class GetStatistics extends ProtoCommand {
    private static Logger logger = LoggerFactory.getLogger(GetStatistics.class);

    /// statistics object of the device.
    private Map<String, Integer> statistics;

    /**
     * Construct an instance of GetStatistics class with initial parameters.
     * 
     * @param[in] messaging  The protocol connection to the device.
     */
    public GetStatistics(final Ldu2ProtocolConnection messaging) {
        super(messaging);
    }

    /**
     * Execute protocol command to send a request to the device.
     * 
     * @throws Ldu2ProtocolException Error occurs when build the proto command packet or response packet,
     *                            or when the response has no statistics. More information inside error string.
     */
    @Override
    public void execute() throws Ldu2ProtocolException {
        // Unlike GetPackageVersion, this command treats a response without statistics as an error.
        logger.trace("Executing {}() [{}]", this.getClass().getSimpleName(),
            getLdu2ProtocolConnection().getDestination());
        
        Ldu2Protocol.Command cmd = Ldu2Protocol.Command.newBuilder()
                .setGetStatistics(Ldu2ProtocolCommands.Cmd_GetStatistics.newBuilder()
                .build()).build();
            
        final Ldu2Protocol.Response response = execute(cmd);
        
        if (response.hasStatistics()) {
            // Keys exist only for counters the device actually sent, so callers must expect
            // missing keys. Values are stored as received, with no scaling.
            final Map<String, Integer> statistics = new HashMap<String, Integer>();

            if (response.getStatistics().hasReceivedCommands()) {
                statistics.put("receivedCommands", response.getStatistics().getReceivedCommands());
            }

            if (response.getStatistics().hasFailedCommands()) {
                statistics.put("failedCommands", response.getStatistics().getFailedCommands());
            }

            if (response.getStatistics().hasReceivedTftpPacksets()) {
                statistics.put("receivedTftpPacksets", response.getStatistics().getReceivedTftpPacksets());
            }

            if (response.getStatistics().hasDuplicatedTftpPackets()) {
                statistics.put("duplicatedTftpPackets", response.getStatistics().getDuplicatedTftpPackets());
            }

            if (response.getStatistics().hasRetransmittedTftpPackets()) {
                statistics.put("retransmittedTftpPackets", response.getStatistics().getRetransmittedTftpPackets());
            }

            if (response.getStatistics().hasVoltage3V3()) {
                statistics.put("voltage3V3", response.getStatistics().getVoltage3V3());
            }

            if (response.getStatistics().hasVoltage5V()) {
                statistics.put("voltage5V", response.getStatistics().getVoltage5V());
            }

            if (response.getStatistics().hasTemperature()) {
                statistics.put("temperature", response.getStatistics().getTemperature());
            }

            // The map is filled in a local first and published only once complete, so
            // getStatistics() never returns a half-filled map.
            this.statistics = statistics;

            // Iterating a HashMap gives no fixed key order, so the logged lines may appear in any
            // order.
            final StringBuilder sb = new StringBuilder();
            for (String name : statistics.keySet()) {
                // get() cannot return null here because every key comes from the same map and
                // every value was a primitive int.
                final String value = statistics.get(name).toString();
                sb.append("\t").append(name).append(" : ").append(value).append("\n");
            }

            logger.trace("Statistics received:\n" + sb.toString());
            logger.trace(this.getClass().getSimpleName() + " result: " + response.getResult().name());
        } else {
            throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "Wrong response from device, no statistics");
        }

    }

    /**
     * Returns the statistics about the device as a Map<String, Integer>.
     * 
     * @return Map<String, Integer> value statistics information about the device.
     */
    public Map<String, Integer> getStatistics() {
        // Returns null until execute() has succeeded once.
        return statistics;
    }
}
