/*
 * Discovers BlueRiver devices through an HTTP REST API and turns each into a DiscoveredDevice for
 * the GUI. start runs discovery, which creates an HTTP client, stores it in the client field,
 * lists device ids and posts one found-event per device on DiscoveryEventBus. query receives those
 * events, schedules a BlueRiverDeviceQuery one second later on the shared pool, and on success
 * builds the device and posts it on GuiEventBus. Because query hands the client field to each
 * device builder, it relies on discovery having set it; a later start replaces it for later
 * queries.
 */
package quasalor.ldu2.devicediscovery.bluerivercontrolserver;

import com.google.common.eventbus.Subscribe;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.script.ScriptException;

import quasalor.devicediscovery.event.DiscoveryEventBus;
import quasalor.ldu2.bluerivercontrolserver.BlueRiverDevice;
import quasalor.ldu2.bluerivercontrolserver.BlueRiverRestApi;
import quasalor.ldu2.bluerivercontrolserver.exception.BlueRiverException;
import quasalor.ldu2.devicediscovery.ServiceType;
import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.gui.event.BlueRiverDiscoveredDeviceFoundEvent;
import quasalor.ldu2.gui.event.DiscoveredDeviceBuiltEvent;
import quasalor.ldu2.gui.event.GuiEventBus;
import quasalor.ldu2.http.HttpProtocolConnection;
import quasalor.ldu2.http.HttpProtocolConnectionArguments;
import quasalor.ldu2.http.command.exception.HttpException;
import quasalor.ldu2.script.devicequeryscript.DeviceScriptProvider;
import quasalor.ldu2.script.devicequeryscript.DiscoveredDevice;
import quasalor.ldu2.script.devicequeryscript.blueriver.BlueRiverDeviceQuery;

import org.apache.http.impl.client.CloseableHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class represents a device discovery for BlueRiver devices.
 */
public class DeviceDiscoveryBlueRiver {
    /**
     * Set by discovery and read by query on event delivery, so it is shared between the discovery
     * run and every scheduled device query.
     */
    private CloseableHttpClient client;
    private static final Logger logger = LoggerFactory.getLogger(DeviceDiscoveryBlueRiver.class);
    private final ThreadFactory blueRiverDiscoveryThreadFactory = new ThreadFactoryBuilder()
            .setNameFormat("blueRiver-discovery-pool-thread-%d").build();
    /**
     * Up to 20 pool threads run the delayed device queries; the thread name format makes them easy
     * to tell apart in logs.
     */
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(20,
            blueRiverDiscoveryThreadFactory);

    /**
     * Initialize the DeviceDiscoveryBlueRiver class.
     */
    public DeviceDiscoveryBlueRiver() {
         // Registration makes query receive the BlueRiverDiscoveredDeviceFoundEvent objects that
         // discovery posts.
         DiscoveryEventBus.register(this);
    }

    private void discovery() throws IOException, HttpException, BlueRiverException {

        logger.debug("Running BlueRiver device discovery.");

        // The URI is left empty here; the timeouts of 5000 ms and 5 retries apply to every REST
        // call made with the resulting client.
        HttpProtocolConnectionArguments connectionArgument = HttpProtocolConnectionArguments.newBuilder()
                .setUri("")
                .setSocketTimeout(5000)
                .setConnectTimeout(5000)
                .setRetries(5)
                .build();

        client = new HttpProtocolConnection(connectionArgument).createHttpClient();
        // Only the id list is fetched here; product id and IP are read per device in the loop
        // below.
        List<String> lwBlueRiverDevices = new BlueRiverRestApi().getAllQuasalorDeviceIds(client);

        logger.debug("BlueRiver device discovery found {} devices.", lwBlueRiverDevices.size());

        for (String lwDeviceId : lwBlueRiverDevices) {
            // The catch is inside the loop, so a device whose details cannot be read is logged and
            // skipped while the rest are still reported.
            try {
                // A settings-read limit of 1 keeps a slow or unreachable device from holding up
                // the whole loop.
                BlueRiverDevice blueRiverDevice = BlueRiverDevice.newBuilder()
                        .setDeviceId(lwDeviceId).setClient(client).setRs232PortNo(null)
                        .setGetSettingsMaxTrials(1).build();

                String productId = blueRiverDevice.getDeviceProductId();
                String deviceIp = blueRiverDevice.getDeviceIp();

                DiscoveryEventBus.post(new BlueRiverDiscoveredDeviceFoundEvent(lwDeviceId, productId, deviceIp));
            } catch (Exception e) {
                logger.warn("Exception at BlueRiver discovery: {}", e.getMessage(), e);
            }
        }
        logger.debug("BlueRiver device discovery ended.");
    }

    @Subscribe
    private void query(BlueRiverDiscoveredDeviceFoundEvent discoveryResult) throws ScriptException, IOException {
        try {
            // The part number is the product id with a leading 9 parsed as an int, for example
            // product id "1234" gives 91234.
            DiscoveredDevice.DiscoveredDeviceBuilder discoveredDeviceBuilder = DiscoveredDevice.newBuilder()
                    .setServiceType(ServiceType.BLUERIVER_API).
                            setIp(InetAddress.getByName(discoveryResult.getDeviceIp())).
                            setPartNumber(Integer.parseInt("9" + discoveryResult.getProductId())).
                            setProductId(discoveryResult.getProductId())
                            .setDeviceId(discoveryResult.getDeviceId())
                            .setHttpClient(client);

            DeviceScriptProvider deviceScriptProvider = DeviceScriptProvider.getInstance();
            ListeningScheduledExecutorService service = MoreExecutors.listeningDecorator(executor);

            //schedule the query with a delay:
            BlueRiverDeviceQuery blueRiverDeviceQuery = new BlueRiverDeviceQuery(discoveredDeviceBuilder,
                    deviceScriptProvider);
            // The query runs 1000 ms after the event arrives, on a pool thread, so event delivery
            // returns without waiting for it.
            ListenableFuture<DiscoveredDevice.DiscoveredDeviceBuilder> deviceQueryFuture =
                    service.schedule(blueRiverDeviceQuery, 1000, TimeUnit.MILLISECONDS);
            logger.trace(deviceQueryFuture.toString());

            // directExecutor runs the callback on whichever thread completes the future, normally
            // the pool thread that ran the query.
            Futures.addCallback(deviceQueryFuture, new FutureCallback<DiscoveredDevice.DiscoveredDeviceBuilder>() {

                @Override
                public void onSuccess(DiscoveredDevice.DiscoveredDeviceBuilder deviceBuilder) {
                    DiscoveredDevice device = null;

                    try {
                        // BlueRiver devices are reached through the REST API rather than a local
                        // network interface, so the loopback address is recorded as the source.
                        deviceBuilder.setSourceAddress(InetAddress.getLoopbackAddress());
                        device = deviceBuilder.build();
                        GuiEventBus.post(new DiscoveredDeviceBuiltEvent(device));
                    } catch (Ldu2Exception e) {
                        logger.warn("Failed to build BonjourDiscoveredDevice: {}", e.getMessage(), e);
                    }
                }

                // A failed query produces no event; the failure is logged.
                @Override
                public void onFailure(Throwable thrown) {
                    logger.warn("BlueRiver device query failed: {}", thrown.getMessage(), thrown);
                }
            }, MoreExecutors.directExecutor());
        } catch (quasalor.ldu2.exception.Ldu2Exception e) {
            logger.warn("Device query failed.", e);
        }
    }

    /**
     * Run the BlueRiver device discovery.
     */
    public void start() {
        // All exceptions, including a failure to list devices, are logged here, so start never
        // throws and an empty or failed run simply posts no events.
        try {
            discovery();
        } catch (Exception e) {
            logger.error("Error at BlueRiver device discovery: {}", e.getMessage(), e);
        }
    }
}
