/*
 * Runs the device script matched to a builder's part number, together with the common builder
 * script from the device library, against that builder and hands the builder back. The provider
 * supplies both readers. A part number with no script only logs a warning and passes a null
 * reader, which the runner skips, so the common script still runs. Both readers are closed after
 * execution whatever its outcome. Script errors, missing script functions and close failures are
 * logged rather than thrown, and the builder is returned as it then stands.
 */
package quasalor.ldu2.script.devicequeryscript;

import java.io.IOException;
import java.io.Reader;
import java.util.concurrent.Callable;

import javax.script.ScriptException;

import quasalor.ldu2.exception.Ldu2Exception;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs device query scripts
 */
public class DeviceQuery implements Callable<DiscoveredDevice.DiscoveredDeviceBuilder> {

    private static final Logger logger = LoggerFactory.getLogger(DeviceQuery.class);
    /**
     * Replaced by the builder that the runner returns; if execution fails, it keeps the value
     * given to the constructor.
     */
    protected DiscoveredDevice.DiscoveredDeviceBuilder discoveredDeviceBuilder;
    protected final DeviceScriptProvider deviceScriptProvider;
    protected DeviceQueryScriptRunner deviceQueryScriptRunner;

    /**
     * Constructor
     *
     * @param bonjourDiscoveredDeviceBuilder Device to be updated through script
     */
	public DeviceQuery(DiscoveredDevice.DiscoveredDeviceBuilder bonjourDiscoveredDeviceBuilder, DeviceScriptProvider deviceScriptProvider) {
        this.discoveredDeviceBuilder = bonjourDiscoveredDeviceBuilder;
        this.deviceScriptProvider = deviceScriptProvider;
	}

    @Override
    public DiscoveredDevice.DiscoveredDeviceBuilder call() throws Ldu2Exception {


        try {
            logger.debug("Running device query script for partnumber: {}. [{}]",
                    discoveredDeviceBuilder.getArguments().getPartNumber(),
                    discoveredDeviceBuilder.getArguments().getIp());

            // A new runner per call, whose constructor already evaluates the library script; a
            // ScriptException from that ends in the handler below.
            deviceQueryScriptRunner = new DeviceQueryScriptRunner();
            // Stays null when the provider has no script for the part number.
            Reader bonjourJsReader = null;
            try {
                bonjourJsReader = deviceScriptProvider.getScriptByPartNumber(
                		discoveredDeviceBuilder.getArguments().getPartNumber());
            } catch (Ldu2Exception e) {
                logger.warn(e.getMessage() + " (IP address: {})",
                		discoveredDeviceBuilder.getArguments().getIp().getHostAddress());
            }
            Reader deviceBuilderCommonJsReader = deviceScriptProvider
                    .getScriptReader(DeviceScriptProvider.DEVICE_BUILDER_COMMON_JS);

            // The common script is evaluated before the part script, so the part script sees its
            // definitions.
            try {
                discoveredDeviceBuilder = deviceQueryScriptRunner.execute(discoveredDeviceBuilder,
                        deviceBuilderCommonJsReader, bonjourJsReader);
            } finally {
                if (bonjourJsReader != null) {
                    bonjourJsReader.close();
                }

                deviceBuilderCommonJsReader.close();
            }
        } catch (ScriptException scriptException) {
            logger.error("Error executing script ({}) for partnumber {}. [{}]",
                    scriptException.getFileName(),
                    discoveredDeviceBuilder.getArguments().getPartNumber(),
                    discoveredDeviceBuilder.getArguments().getIp(),
                    scriptException);
        } catch (NoSuchMethodException e) {
            logger.error("Could not find main() method in javascript file for partnumber: {}. [{}]",
                    discoveredDeviceBuilder.getArguments().getPartNumber(),
                    discoveredDeviceBuilder.getArguments().getIp(), e);
        } catch (IOException e) {
            logger.error("Could not close Reader", e);
        }

        return discoveredDeviceBuilder;
    }
}
