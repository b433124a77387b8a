/*
 * Runs a one-shot Bonjour (mDNS) scan from the host's IPv4 addresses and turns the service
 * instances it finds into devices posted on the GUI event bus. start() collects the IPv4 addresses
 * of up, non-virtual, non-loopback interfaces, or takes a caller's list. discovery() resets the
 * per-run state and submits one DiscoveryRunnableBonjour per IPv4 address to a shared 20-thread
 * scheduled pool. Found instances arrive at query() as events on DiscoveryEventBus: LMDMP
 * instances are stored, while query-capable types get a builder and a delayed DeviceQuery whose
 * success callback adds any LMDMP entry with the same host name before building and posting.
 * hostNames and lmdmpDevices live across runs and callbacks, and only lmdmpDevices is accessed
 * under a lock.
 */
package quasalor.ldu2.devicediscovery.bonjour;

import com.google.common.eventbus.Subscribe;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.script.ScriptException;

import quasalor.devicediscovery.event.BonjourDiscoveredDeviceFoundEvent;
import quasalor.devicediscovery.event.DiscoveryEventBus;
import quasalor.devicediscovery.servicediscovery.Instance;
import quasalor.ldu2.devicediscovery.ServiceType;
import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.gui.event.DiscoveredDeviceBuiltEvent;
import quasalor.ldu2.gui.event.GuiEventBus;
import quasalor.ldu2.script.devicequeryscript.DeviceQuery;
import quasalor.ldu2.script.devicequeryscript.DeviceScriptProvider;
import quasalor.ldu2.script.devicequeryscript.DiscoveredDevice;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceDiscoveryBonjour {
    private static final Logger logger = LoggerFactory.getLogger(DeviceDiscoveryBonjour.class);
    /**
     * Names pool threads "bonjour-discovery-pool-thread-0", "-1" and so on, so they can be told
     * apart in logs and thread dumps.
     */
    private final ThreadFactory bonjourDiscoveryThreadFactory = new ThreadFactoryBuilder()
            .setNameFormat("bonjour-discovery-pool-thread-%d").build();

    /**
     * One pool serves both the per-address mDNS runnables and the DeviceQuery tasks scheduled from
     * query(), so all of them share the 20 threads.
     */
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(20,bonjourDiscoveryThreadFactory);
    /**
     * LMDMP entries seen in the current run. It is written by query() and read by query callbacks
     * on pool threads, so every access synchronizes on the list itself.
     */
    private final ArrayList<LmdmpDevice> lmdmpDevices = new ArrayList<>();
    /**
     * Instance names already handled in the current run. A name is added before its query is
     * scheduled, so a repeated announcement of the same instance is ignored.
     */
    private final Set<String> hostNames = new HashSet<>();

    /**
     * Only instances of these types get a DeviceQuery. Apart from LMDMP, every other service type
     * is dropped by query().
     */
    private final Set<ServiceType> queryCapableServiceTypes  = new HashSet<>(
            Arrays.asList(ServiceType.LDU1,ServiceType.LDU2,ServiceType.LW3,ServiceType.UPDATE_REST_API_HTTP,ServiceType.UPDATE_REST_API_HTTPS)
    );

    public DeviceDiscoveryBonjour() {
        // Register for Bonjour device discovery events
        DiscoveryEventBus.register(this);
    }

    /**
     * Returns as soon as the runnables are submitted and does not wait for their results. An empty
     * or IPv6-only list submits nothing but still clears the state.
     */
    private void discovery(ArrayList<InetAddress> inetAddresses) throws ExecutionException, InterruptedException {
        logger.debug("Running Bonjour device discovery.");

        // Clearing first keeps names and LMDMP entries from an earlier run from blocking or
        // enriching this run's devices.
        hostNames.clear();
        synchronized (lmdmpDevices) { lmdmpDevices.clear(); }

        // collect all Bonjour service types
        Set<ServiceType> serviceTypes = new HashSet<>();
        // All runnables share one set, holding every service type flagged as a Bonjour service.
        for (ServiceType serviceType : new ArrayList<>(Arrays.asList(ServiceType.values())))
        {
            if(serviceType.isBonjourService())
                serviceTypes.add(serviceType);
        }

        for(InetAddress inetAddress:inetAddresses) {
            // IPv6 addresses are skipped, so each query is sent from an IPv4 source.
            if(inetAddress instanceof Inet4Address) {
                DiscoveryRunnableBonjour discoveryRunnableBonjour = new DiscoveryRunnableBonjour(serviceTypes,inetAddress);
                executor.submit(discoveryRunnableBonjour);
            }
        }
    }

    /**
     * Perform queries of every discovered LDU1, LDU2, LW3, and local update applications (UPDATE_REST_API_HTTP, UPDATE_REST_API_HTTPS) discovered in the network
     * */
    @Subscribe
    private void query(BonjourDiscoveredDeviceFoundEvent discoveryResult) throws ScriptException, IOException {
        // getEnumByString returns null for unknown service names. HashSet.contains(null) and
        // LMDMP.equals(null) are both false, so such instances fall through with no action.
        try {
            if (queryCapableServiceTypes.contains(getEnumByString(discoveryResult.getInstance().getService().getName()))) {
                // The first announcement of a name wins. For example, if instance "A 1" is found
                // twice, only the first one is queried.
                if (!hostNames.contains(discoveryResult.getInstance().getName())) {
                    hostNames.add(discoveryResult.getInstance().getName());

                    // A null builder (no partnumber) skips the query. The name stays in hostNames,
                    // so later announcements of that instance are skipped for the rest of the run.
                    DiscoveredDevice.DiscoveredDeviceBuilder discoveredDeviceBuilder = convertInstanceToBonjourDiscoveredDeviceBuilder(
                            discoveryResult.getInstance(), getEnumByString(discoveryResult.getInstance().getService().getName()));

                    if (discoveredDeviceBuilder != null) {

                        DeviceScriptProvider deviceScriptProvider = DeviceScriptProvider.getInstance();

                        ListeningScheduledExecutorService service = MoreExecutors.listeningDecorator(executor);
                        DeviceQuery bonjourDeviceQuery = new DeviceQuery(discoveredDeviceBuilder, deviceScriptProvider);
                        // The query runs 1000 ms later on the shared pool. The LMDMP lookup
                        // happens only in the callback, so LMDMP entries that arrive before the
                        // query completes can still be attached.
                        ListenableFuture<DiscoveredDevice.DiscoveredDeviceBuilder> deviceQueryFuture = service.schedule(bonjourDeviceQuery, 1000, TimeUnit.MILLISECONDS);

                        logger.trace(deviceQueryFuture.toString());

                        // directExecutor runs the callback on the thread that completes the
                        // future, which is normally a pool thread.
                        Futures.addCallback(deviceQueryFuture, new FutureCallback<DiscoveredDevice.DiscoveredDeviceBuilder>() {
                            public void onSuccess(final DiscoveredDevice.DiscoveredDeviceBuilder deviceBuilder) {
                                DiscoveredDevice device = null;
                                try {

                                    deviceBuilder.setSourceAddress(discoveryResult.getSourceAddress());
                                    // Holding the lock keeps query() from adding LMDMP entries
                                    // while this stream walks the list.
                                    synchronized (lmdmpDevices) { setDeviceBuilderLmdmpFields(deviceBuilder, lmdmpDevices); }

                                    // If build() throws Ldu2Exception, the full trace is logged at
                                    // debug, only the message at warn, and nothing is posted.
                                    device = deviceBuilder.build();
                                    GuiEventBus.post(new DiscoveredDeviceBuiltEvent(device));

                                } catch (Ldu2Exception e) {
                                    logger.debug("Failed to build BonjourDiscoveredDevice", e);
                                    logger.warn("Failed to build BonjourDiscoveredDevice: {}", e.getMessage());
                                }
                            }

                            // Called when DeviceQuery throws or the future is cancelled. The
                            // device is then neither built nor posted.
                            public void onFailure(Throwable t) {
                                logger.warn("Device query failed for {}", discoveryResult.getInstance().getName(), t);
                            }
                        }, MoreExecutors.directExecutor());
                    }
                }
            } else if(ServiceType.LMDMP.equals(getEnumByString(discoveryResult.getInstance().getService().getName()))) {
                // build() throws Ldu2Exception when ip, mac or version is missing; the outer catch
                // logs it and nothing is stored. A non-numeric version throws
                // NumberFormatException, which that catch does not handle.
                LmdmpDevice lmdmpDevice = convertInstanceToLmdmpDevice(discoveryResult.getInstance());
                synchronized (lmdmpDevices) { lmdmpDevices.add(lmdmpDevice); }
            }
        } catch (Ldu2Exception e) {
            logger.warn("Device query failed.", e);
        }
    }

    /**
     * Each call is a separate scan that resets the previous results. Any exception, including
     * SocketException from listing interfaces, is logged and not rethrown.
     */
    public void start() {
        try {
            // List all physical and up network interfaces
            ArrayList<InterfaceAddress> currentIFaceAddresses = getLivePhysicalIPAddresses(NetworkInterface.getNetworkInterfaces());

            // Start Bonjour device discovery (it is a one time discovery service, therefore the method should
            // be called every time, when we want to discover the available Bonjour(mDNS) capable devices in the network)
            ArrayList<InetAddress> inetAddresses = getAddressesFromIFaceAddress(currentIFaceAddresses);
            discovery(inetAddresses);

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Uses the caller's addresses without checking the interfaces. Non-IPv4 entries are skipped in
     * discovery().
     */
    public void start(ArrayList<InetAddress> inetAddresses) {
        try {
            discovery(inetAddresses);
        } catch (Exception e) {
            logger.error("Error at bonjour device discovery: {}", e.getMessage(), e);
        }
    }

    /**
     * Does a linear search, matching the mDNS service name against each ServiceType's service
     * name. It returns null when nothing matches, and a null argument throws NullPointerException.
     */
    private static ServiceType getEnumByString(String service) {
        for(ServiceType e : ServiceType.values()) {
            if(service.equals(e.getServiceName())) return e;
        }
        return null;
    }

    /**
     * Builds a device from the instance's attributes and its space-separated name. It returns null
     * when the partnumber attribute is absent, which makes query() skip the device.
     */
    private DiscoveredDevice.DiscoveredDeviceBuilder convertInstanceToBonjourDiscoveredDeviceBuilder(Instance instance, ServiceType serviceType) {
        logger.debug("Discovered device: [service: {}, {}]", serviceType, instance.toString());

        DiscoveredDevice.DiscoveredDeviceBuilder deviceBuilder = DiscoveredDevice.newBuilder();

        deviceBuilder.setServiceType(serviceType);
        deviceBuilder.setLabel(instance.lookupAttribute("label"));
        deviceBuilder.setMac(instance.lookupAttribute("mac"));
        deviceBuilder.setFwVersion(instance.lookupAttribute("firmwareversion"));
        deviceBuilder.setAuthType(instance.lookupAttribute("authtype"));
        // The flag is true only when the attribute is present and parses as "true", ignoring case.
        // A missing attribute or any other value gives false.
        if (instance.hasAttribute("remoteipsupport"))
            deviceBuilder.setRemoteIpSupport(Boolean.parseBoolean(instance.lookupAttribute("remoteipsupport")));
        else
            deviceBuilder.setRemoteIpSupport(false);

        // The first token becomes the product name and the second the serial number; any further
        // tokens are dropped. For example, "P S X" gives product "P" and serial "S".
        String name[] = instance.getName().split(" ");
        deviceBuilder.setProductName(name[0]);
        if (name.length > 1)
            deviceBuilder.setSerialNumber(name[1]);

        // Ignore device without partnumber
        if (instance.hasAttribute("partnumber")) {
            try {
                // strip() removes surrounding whitespace, so " 42 " parses to 42. A non-numeric
                // value is only logged, and the builder is still returned without a part number.
                deviceBuilder.setPartNumber(Integer.parseInt(instance.lookupAttribute("partnumber").strip()));
            } catch (NumberFormatException e) {
                logger.warn("partnumber is not a number: {}, label: {}, mac: {}",
                        instance.lookupAttribute("partnumber"),
                        deviceBuilder.getArguments().getLabel(),
                        deviceBuilder.getArguments().getMac());
            }

            // Each IPv4 address overwrites the previous one, so the last one listed is kept.
            for (InetAddress inetAddress : instance.getAddresses()) {
                if (inetAddress instanceof Inet4Address)
                    deviceBuilder.setIp(inetAddress);
            }

            deviceBuilder.setHostName(instance.getHostName());

            return deviceBuilder;
        } else
            return null;
    }

    /**
     * The network and identify flags are true only when their attribute is present and parses as
     * "true". build() rejects a missing ip, mac or version.
     */
    private LmdmpDevice convertInstanceToLmdmpDevice(Instance instance) throws Ldu2Exception {
        LmdmpDevice.LmdmpDeviceBuilder lmdmpDeviceBuilder = LmdmpDevice.newBuilder();
        lmdmpDeviceBuilder.setHostName(instance.getHostName());
        lmdmpDeviceBuilder.setMac(instance.lookupAttribute("mac"));
        lmdmpDeviceBuilder.setLmdmpVersion(Integer.parseInt(instance.lookupAttribute("version")));
        lmdmpDeviceBuilder.setNetworkConfigSupported( (instance.hasAttribute("network")) && Boolean.parseBoolean(instance.lookupAttribute("network")) );
        lmdmpDeviceBuilder.setIdentificationSupported( (instance.hasAttribute("identify")) && Boolean.parseBoolean(instance.lookupAttribute("identify")) );

        // setIp replaces the previous value on each call, so the last IPv4 address wins.
        instance.getAddresses().stream().filter(inetAddress -> inetAddress instanceof Inet4Address).forEach(lmdmpDeviceBuilder::setIp);

        return lmdmpDeviceBuilder.build();
    }

    /**
     * Keeps interfaces that are up, have at least one address, and are neither virtual nor
     * loopback. An exception, such as a SocketException from isUp(), stops the walk and returns
     * whatever was collected so far.
     */
    public static ArrayList<NetworkInterface> getLivePhysicalInterfaces(Enumeration<NetworkInterface> networkInterfaces ) {
        ArrayList<NetworkInterface> livePhysicalInterfaces = new ArrayList<NetworkInterface>();

        try {
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface netint = networkInterfaces.nextElement();
                // Select active, physical interfaces with IP addresses.
                if (!netint.getInterfaceAddresses().isEmpty() && netint.isUp() && !netint.isVirtual() && !netint.isLoopback()) {
                    livePhysicalInterfaces.add(netint);
                }
            }
        } catch (Exception e){
            logger.error("Exception occurred while getting live physical interfaces." , e);
        }

        return livePhysicalInterfaces;
    }

    /**
     * Keeps only the IP part of each InterfaceAddress and drops the prefix length and broadcast
     * address.
     */
    private static ArrayList<InetAddress> getAddressesFromIFaceAddress(ArrayList<InterfaceAddress> IFaceAddresses) {
        ArrayList<InetAddress> addresses = new ArrayList<>();

        for (InterfaceAddress address : IFaceAddresses) {
            addresses.add(address.getAddress());
        }

        return addresses;
    }

    /**
     * Keeps only the IPv4 addresses of the live physical interfaces, so a dual-stack interface
     * adds just its IPv4 entries.
     */
    private static ArrayList<InterfaceAddress> getLivePhysicalIPAddresses(Enumeration<NetworkInterface> networkInterfaces) {
        ArrayList<InterfaceAddress> livePhysicalIPAddresses = new ArrayList<>();

        for(NetworkInterface networkInterface : getLivePhysicalInterfaces(networkInterfaces))  {

            List<InterfaceAddress> addresses = networkInterface.getInterfaceAddresses();
            for (InterfaceAddress address : addresses) {
                if (address.getAddress() instanceof Inet4Address) {
                    livePhysicalIPAddresses.add(address);
                }
            }
        }

        return livePhysicalIPAddresses;
    }

    /**
     * Matches entries by exact host name. If several match, the last one in the list is the one
     * kept. The builder's host name must be non-null, because equals is called on it.
     */
    private void setDeviceBuilderLmdmpFields(DiscoveredDevice.DiscoveredDeviceBuilder deviceBuilder, ArrayList<LmdmpDevice> lmdmpDevices) {
        String hostName = deviceBuilder.getArguments().getHostName();

        lmdmpDevices.stream().filter(lmdmpDevice -> hostName.equals(lmdmpDevice.getHostName())).forEach(lmdmpDevice -> {
            deviceBuilder.setLmdmpSupported(true);
            deviceBuilder.setLmdmpDevice(lmdmpDevice);
        });
    }
}
