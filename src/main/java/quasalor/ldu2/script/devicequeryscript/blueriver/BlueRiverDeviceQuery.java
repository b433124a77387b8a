/*
 * Runs the device query scripts for one discovered device and returns its builder with whatever
 * the scripts filled in. call() picks a script by the builder's product id and loads the shared
 * DeviceBuilderCommon.js. It hands both readers and the builder to a new DeviceQueryScriptRunner,
 * whose result replaces the inherited builder field. Script errors, a missing main() and close
 * failures are only logged, so in those cases the caller gets the builder back as it was.
 */
package quasalor.ldu2.script.devicequeryscript.blueriver;

import java.io.IOException;
import java.io.Reader;

import javax.script.ScriptException;

import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.script.devicequeryscript.DeviceQuery;
import quasalor.ldu2.script.devicequeryscript.DeviceQueryScriptRunner;
import quasalor.ldu2.script.devicequeryscript.DeviceScriptProvider;
import quasalor.ldu2.script.devicequeryscript.DiscoveredDevice;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlueRiverDeviceQuery extends DeviceQuery {

	private static Logger logger = LoggerFactory.getLogger(BlueRiverDeviceQuery.class);

	/**
	 * When false, an unsupported product id ends the query by rethrowing the lookup exception.
	 * When true, only a warning is logged and the common script runs with a null product reader.
	 */
	private Boolean returnDeviceIfProductIdNotSupported = false;

	public BlueRiverDeviceQuery(DiscoveredDevice.DiscoveredDeviceBuilder bonjourDiscoveredDeviceBuilder,
			DeviceScriptProvider deviceScriptProvider) {
		super(bonjourDiscoveredDeviceBuilder, deviceScriptProvider);
	}

	@Override
	public DiscoveredDevice.DiscoveredDeviceBuilder call() throws Ldu2Exception {
		try {
			logger.debug("Running device query script for productId: {}. [{}]",
					discoveredDeviceBuilder.getArguments().getProductId(), discoveredDeviceBuilder.getArguments().getIp());
			deviceQueryScriptRunner = new DeviceQueryScriptRunner();
			Reader bonjourJsReader = null;
			try {
				bonjourJsReader = deviceScriptProvider
						.getScriptByProductId(discoveredDeviceBuilder.getArguments().getProductId());
			} catch (Ldu2Exception e) {
				if (!returnDeviceIfProductIdNotSupported) {
					throw e;
				} else {
					logger.warn(e.getMessage() + " (IP address: {})",
							discoveredDeviceBuilder.getArguments().getIp().getHostAddress());
				}
			}
			Reader deviceBuilderCommonJsReader = deviceScriptProvider
					.getScriptReader("js/common/DeviceBuilderCommon.js");
			try {
				// The returned builder is whatever the runner gave back, not necessarily the
				// instance passed in.
				discoveredDeviceBuilder = deviceQueryScriptRunner.execute(discoveredDeviceBuilder, deviceBuilderCommonJsReader,
						bonjourJsReader);
			} finally {
				// Both readers are closed even when execution throws. The product reader may be
				// null after a tolerated lookup failure.
				if (bonjourJsReader != null)
					bonjourJsReader.close();
				deviceBuilderCommonJsReader.close();
			}

		} catch (ScriptException scriptException) {
			logger.error("Error executing script ({}) for productId {}. [{}]", scriptException.getFileName(),
					discoveredDeviceBuilder.getArguments().getProductId(), discoveredDeviceBuilder.getArguments().getIp(),
					scriptException);
		} catch (NoSuchMethodException e) {
			logger.error("Could not find main() method in javascript file for productId: {}. [{}]",
					discoveredDeviceBuilder.getArguments().getProductId(), discoveredDeviceBuilder.getArguments().getIp(), e);
		} catch (IOException e) {
			logger.error("Could not close Reader", e);
		}

		return discoveredDeviceBuilder;
	}

}
