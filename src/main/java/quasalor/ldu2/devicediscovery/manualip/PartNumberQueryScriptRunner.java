/*
 * Evaluates a part-number query script in a Nashorn engine and calls its main function with the
 * device address and a builder. Each runner owns one engine, so scripts evaluated by different
 * runners do not see each other's globals.
 */
package quasalor.ldu2.devicediscovery.manualip;

import java.io.Reader;
import java.net.InetAddress;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import quasalor.ldu2.script.devicequeryscript.DiscoveredDevice;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PartNumberQueryScriptRunner {
    private static final Logger logger = LoggerFactory.getLogger(PartNumberQueryScriptRunner.class);
    private final ScriptEngine engine = new ScriptEngineManager().getEngineByName("nashorn");
    private final Invocable invocable;

    public PartNumberQueryScriptRunner() {
        this.invocable = (Invocable) engine;
    }

    public DiscoveredDevice.DiscoveredDeviceBuilder execute(InetAddress ipAddress,
                                                            DiscoveredDevice.DiscoveredDeviceBuilder deviceBuilder,
                                                            Reader scriptFile) throws ScriptException, NoSuchMethodException {
        // Evaluation has to come first because main exists only once the script has been defined.
        // The result is cast, so main must return a DiscoveredDeviceBuilder or null.
        engine.eval(scriptFile);
        logger.debug("Running part number query script. [{}]", ipAddress);
        return (DiscoveredDevice.DiscoveredDeviceBuilder) invocable.invokeFunction("main", ipAddress, deviceBuilder);
    }

}
