/*
 * Runs one part-number query script, taken from the bundled "/js/partNumberQuery/" resources,
 * against a device address as a task for an executor. call() opens the named resource and hands it
 * to a new PartNumberQueryScriptRunner along with the builder given to the constructor. It returns
 * whatever builder the script's main function gives back. A script error becomes a
 * PartNumberQueryException naming the file, and a script without main passes through as
 * NoSuchMethodException.
 */
package quasalor.ldu2.devicediscovery.manualip;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.util.concurrent.Callable;

import javax.script.ScriptException;

import quasalor.ldu2.devicediscovery.manualip.exception.PartNumberQueryException;
import quasalor.ldu2.script.devicequeryscript.DiscoveredDevice;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PartNumberCallable implements Callable<DiscoveredDevice.DiscoveredDeviceBuilder> {
    private static final Logger logger = LoggerFactory.getLogger(PartNumberCallable.class);
    private final String fileName;
    private final InetAddress ipAddress;
    private DiscoveredDevice.DiscoveredDeviceBuilder deviceBuilder;

    public PartNumberCallable(InetAddress ipAddress, String fileName,
                              DiscoveredDevice.DiscoveredDeviceBuilder deviceBuilder) {
        this.ipAddress = ipAddress;
        this.fileName = fileName;
        this.deviceBuilder = deviceBuilder;
    }

    @Override
    public DiscoveredDevice.DiscoveredDeviceBuilder call() throws PartNumberQueryException, NoSuchMethodException {
        try {
            Reader partNumberQueryLibReader = new InputStreamReader(
                    getClass().getResourceAsStream("/js/partNumberQuery/" + fileName));
            PartNumberQueryScriptRunner partNumberQueryScriptRunner = new PartNumberQueryScriptRunner();
            // Each call makes its own runner and therefore its own script engine, so tasks running
            // in parallel share no script globals.
            deviceBuilder = partNumberQueryScriptRunner.execute(ipAddress, deviceBuilder, partNumberQueryLibReader);
        } catch (ScriptException e) {
            throw new PartNumberQueryException("Error while running " + fileName, e);
        }
        return deviceBuilder;
    }
}
