/*
 * Builds a DiscoveredDevice for one device address from its part number and service type, either
 * recognized from the address or passed in, plus whatever the device query scripts add to the
 * builder. call and getManualDiscoveredDevice return the same result. The method seeds a builder,
 * adds extra fields for BlueRiver API devices, then runs a common script together with the
 * part-number-specific one. Script failures and reader-closing failures are logged instead of
 * thrown, so a device is still returned with at least the seeded fields.
 */
package quasalor.ldu2.compatibilityvalidators;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.util.concurrent.Callable;

import javax.script.ScriptException;

import quasalor.ldu2.bluerivercontrolserver.BlueRiverRestApi;
import quasalor.ldu2.devicediscovery.ServiceType;
import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.http.HttpProtocolConnection;
import quasalor.ldu2.http.HttpProtocolConnectionArguments;
import quasalor.ldu2.script.devicequeryscript.DeviceQueryScriptRunner;
import quasalor.ldu2.script.devicequeryscript.DeviceScriptProvider;
import quasalor.ldu2.script.devicequeryscript.DiscoveredDevice;
import quasalor.ldu2.start.cli.exception.CliException;

import org.apache.http.impl.client.CloseableHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Returns device information in the form of a {@link DiscoveredDevice} object
 */
public class DeviceStatusCallable implements Callable {

    private static final Logger logger = LoggerFactory.getLogger(DeviceStatusCallable.class);

    /**
     * These three values are set only in the constructors and are copied into each builder that
     * getManualDiscoveredDevice creates.
     */
    InetAddress ip;
    Integer partNumber;
    ServiceType serviceType;

    /**
     * Recognizes the part number and service type of the device at the given address.
     *
     * @param ip InetAddress ip address of the device
     *
     * @throws CliException if the device could not be recognized
     */
    public DeviceStatusCallable(InetAddress ip) throws CliException {
        this.ip = ip;

        DeviceRecognizer deviceRecognizer = new DeviceRecognizer(ip.getHostAddress());
        // Recognition runs eagerly in the constructor rather than in call. A part number string
        // that is not a decimal integer, such as "12a4", makes Integer.parseInt throw
        // NumberFormatException.
        partNumber = Integer.parseInt(deviceRecognizer.getPartNumber());
        serviceType = deviceRecognizer.getServiceType();
    }

    /**
     * Use this constructor (with already recognized part number and service type values) if part number and service type recognition has already been done.
     * The constructor with only the ip address argument recognizes part number and service type itself.
     */
    public DeviceStatusCallable(InetAddress ip, Integer partNumber, ServiceType serviceType) {
        this.ip = ip;
        this.partNumber = partNumber;
        this.serviceType = serviceType;
    }

    @Override
    public DiscoveredDevice call() throws ScriptException, IOException, Ldu2Exception, InterruptedException {
        return getManualDiscoveredDevice();
    }

    public DiscoveredDevice getManualDiscoveredDevice() throws Ldu2Exception, IOException, ScriptException {
        DiscoveredDevice.DiscoveredDeviceBuilder builder = DiscoveredDevice.newBuilder();
        DeviceScriptProvider deviceScriptProvider = DeviceScriptProvider.getInstance();
        // The empty URI, the 5000 ms socket timeout and the single retry configure the HTTP client
        // that is created below.
        HttpProtocolConnectionArguments connectionArgument = HttpProtocolConnectionArguments.newBuilder()
                .setUri("")
                .setSocketTimeout(5000)
                .setRetries(1)
                .build();
        builder.setIp(ip);
        builder.setPartNumber(partNumber);
        builder.setServiceType(serviceType);

        // Only BlueRiver API devices get a loopback source address, a device id looked up by IP
        // through the REST API, and their own HTTP client on the builder.
        if (serviceType == ServiceType.BLUERIVER_API) {
            builder.setSourceAddress(InetAddress.getLoopbackAddress());
            builder.setDeviceId(new BlueRiverRestApi().getDeviceIdByDeviceIp(ip));
            CloseableHttpClient client = new HttpProtocolConnection(connectionArgument).createHttpClient();
            builder.setHttpClient(client);
        }

        try {
            logger.debug("Running device query script for partnumber: {}. [{}]", builder.getArguments().getPartNumber(), builder.getArguments().getIp());
            DeviceQueryScriptRunner deviceQueryScriptRunner = new DeviceQueryScriptRunner();
            Reader bonjourJsReader = null;
            // A missing part-number script is not fatal. The Ldu2Exception is logged with the IP,
            // and the runner is then called with a null reader in place of that script.
            try {
                bonjourJsReader = deviceScriptProvider.getScriptByPartNumber(builder.getArguments().getPartNumber());
            } catch (Ldu2Exception e) {
                logger.warn(e.getMessage() + " (IP address: {})", builder.getArguments().getIp().getHostAddress());
            }
            //Common script executed together with the part number specific script
            Reader deviceBuilderCommonJsReader = deviceScriptProvider.getScriptReader("js/common/DeviceBuilderCommon.js");
            try {
                // The runner returns the builder to use from then on. If it throws, builder keeps
                // the seeded instance, which the catch blocks log from and build() uses.
                builder = deviceQueryScriptRunner.execute(
                        builder,
                        deviceBuilderCommonJsReader,
                        bonjourJsReader);
            } finally {
                if (bonjourJsReader != null) {
                    bonjourJsReader.close();
                }

                deviceBuilderCommonJsReader.close();
            }

        } catch (ScriptException scriptException) {
            // These catches log and swallow the errors, so the method still returns a device built
            // from whatever the builder holds at that point.
            logger.error("Error executing script ({}) for partnumber {}. [{}]", scriptException.getFileName(),builder.getArguments().getPartNumber(), builder.getArguments().getIp(), scriptException);
        } catch (NoSuchMethodException e) {
            logger.error("Could not find main() method in javascript file for partnumber: {}. [{}]", builder.getArguments().getPartNumber(), builder.getArguments().getIp(), e);
        } catch (IOException e) {
            logger.error("Could not close Reader", e);
        }

        return builder.build();
    }
}
