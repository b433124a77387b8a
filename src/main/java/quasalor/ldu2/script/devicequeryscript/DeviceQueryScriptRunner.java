package quasalor.ldu2.script.devicequeryscript;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

import quasalor.ldu2.script.util.NashornFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles communication with the device query script running in the script engine
 */
public class DeviceQueryScriptRunner {

    private final Invocable invocable;
    private final Logger logger = LoggerFactory.getLogger(DeviceQueryScriptRunner.class);
    private final ScriptEngine engine;

    /**
     * Constructor
     *
     * @throws ScriptException
     */
    public DeviceQueryScriptRunner() throws ScriptException {
        engine = NashornFactory.getEngine();
        this.invocable = (Invocable) engine;
		// ldu2lib.js is evaluated first, so its definitions are present before any script passed
		// to execute or exposeScriptFile.
		try (Reader ldu2libJsReader = new InputStreamReader(getClass().getResourceAsStream("/js/ldu2lib.js"))) {
            exposeScriptFile(ldu2libJsReader);
        } catch (IOException e) {
            throw new ScriptException("IOException occurred while working with ldu2lib.js");
        }
    }

    /**
     * Get a global variable from javascript
     *
     * @param name Name of the variable
     * @return Object
     */
    public Object getGlobalVariable(String name) {
        return engine.get(name);
    }

	/**
	 * Readers are evaluated in order into one engine, so later scripts see and can redefine
	 * earlier globals. A null reader is skipped.
	 */
	public DiscoveredDevice.DiscoveredDeviceBuilder execute(DiscoveredDevice.DiscoveredDeviceBuilder deviceBuilder,
                                           Reader... readers) throws ScriptException, NoSuchMethodException {

        for (Reader reader : readers) {
            try {
                engine.eval(reader);
            } catch (NullPointerException e) {
                logger.trace("Script reader was null. No bonjour js available for part number.", e);
            }
        }

        // Execute method to check if end device is reachable
        DeviceUpdateReadiness deviceUpdateReadiness = (DeviceUpdateReadiness) invocable.invokeFunction(
                "isReachableOverAdvertisedService", deviceBuilder);
        // Unlike main, a missing isReachableOverAdvertisedService is not caught here and reaches
        // the caller as NoSuchMethodException.
        deviceBuilder.setDeviceUpdateReadiness(deviceUpdateReadiness);

        logger.trace("Invoking main() method in device query script...");
        try {
			// Whatever main returns replaces the builder, so main must return the builder it was
			// given or another one.
			deviceBuilder = (DiscoveredDevice.DiscoveredDeviceBuilder) invocable.invokeFunction("main", deviceBuilder);
        } catch (NoSuchMethodException e) {
            logger.trace("Missing main method because no bonjour js is available for part number.");
        }

        return deviceBuilder;
    }

    /**
     * Expose an object to the script
     *
     * @param name   Variable name
     * @param object Object to be exposed
     */
    public void exposeGlobalVariable(String name, Object object) {
        logger.trace("Exposing " + name + " object to upgradescript");
        // Bindings put here are visible to scripts evaluated and functions invoked afterwards.
        engine.put(name, object);
    }

    /**
     * Runs the script and closes the Reader
     *
     * @param scriptFile Script to run
     * @throws ScriptException
     */
    public void exposeScriptFile(Reader scriptFile)
            throws ScriptException {
        engine.eval(scriptFile);
        // Close runs only after eval returns normally; close failures are logged, not thrown.
        try {
            scriptFile.close();
        } catch (IOException e) {
            logger.warn("Script file could not be closed", e);
        }
    }
}
